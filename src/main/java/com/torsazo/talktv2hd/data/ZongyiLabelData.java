/*
 * Label record with an id and a name, plus one shared static instance.
 */
package com.torsazo.talktv2hd.data;

public class ZongyiLabelData {
	public int id;
	public String name;

	public static ZongyiLabelData current = new ZongyiLabelData();
}
