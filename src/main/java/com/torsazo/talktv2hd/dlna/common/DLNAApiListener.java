/*
 * Callback pair: one call when a request begins, one carrying the response string.
 */
package com.torsazo.talktv2hd.dlna.common;

public interface DLNAApiListener {
	public void onDLNAApiResponse(String response);
	public void onDLNAApiBegin();
}
