package com.torsazo.talktv2hd.data;

public class ModelData {
	public int id; // int 型ID
	public String name; // String 型名称
	/**
	 * Only types 2 and 3 are listed.
	 */
	public int type; // int 型 2 通告 3 明星
}
