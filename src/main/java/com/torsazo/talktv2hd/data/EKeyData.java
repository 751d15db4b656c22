package com.torsazo.talktv2hd.data;

public class EKeyData {

	/**
	 * Single value holder; key stays null until assigned.
	 */
	public String key; // key String
}
