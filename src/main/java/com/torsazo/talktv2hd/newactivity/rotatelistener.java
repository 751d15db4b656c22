/*
 * Callback that gets the prize text when the wheel comes to rest.
 */
package com.torsazo.talktv2hd.newactivity;

public interface rotatelistener {
	public void showEndRotate(String info);
}
