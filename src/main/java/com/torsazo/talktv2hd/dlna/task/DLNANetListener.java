/*
 * Callbacks keyed by an int id: one at start, one at end with a boolean result.
 */
package com.torsazo.talktv2hd.dlna.task;

public interface DLNANetListener {
	public void onNetStart(int id);
	public void onNetEnd(int id, boolean result);
}
