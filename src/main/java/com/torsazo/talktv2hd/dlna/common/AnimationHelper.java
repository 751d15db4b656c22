/*
 * Process-wide static store for an animation position and a display width, both starting at zero;
 * getDisplayCenter halves the width with integer division, so a width of 1081 gives 540.
 */
package com.torsazo.talktv2hd.dlna.common;

public class AnimationHelper {

	private static long animationPosition = 0;
	private static int displayWidth = 0;
	
	public static void setAnimationPosition(long animationPosition2) {
		animationPosition = animationPosition2;
	}
	
	public static long getAnimationPosition() {
		return animationPosition;
	}
	
	public static void setDisplayWidth(int _displayWidth) {
		displayWidth = _displayWidth;
	}
	
	public static int getDisplayWidth() {
		return displayWidth;
	}
	
	public static int getDisplayCenter() {
		return displayWidth / 2;
	}
	
}
