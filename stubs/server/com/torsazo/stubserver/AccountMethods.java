/*
 * Backend stand-in: the methods for accounts, follows, fans, messages, badges, collections, reminders, binding, feedback, apps and updates.
 */
package com.torsazo.stubserver;

public class AccountMethods {
	public static void register(final Backend b) {
	}
}
