/*
 * Callbacks marking a load's start and its end, which passes a string.
 */
package com.torsazo.talktv2hd.dao;

public interface LoadCustomDataListener {
	public void onLoadDBStart();

	public void onLoadDBOver(String editText);
}
