/*
 * Callbacks marking a load's start, then its end carrying a string.
 */
package com.torsazo.talktv2hd.dao;

public interface LoadGuidDBListener {
	public void onLoadDBStart();

	public void onLoadDBOver(String editText);
}
