/*
 * An episode group's id and name with its JiShuData list, without caching state.
 */
package com.torsazo.talktv2hd.data;

import java.util.ArrayList;

public class ProgramVideoData {
	public int id;								// 集数id
	public String name;
	
	public ArrayList<JiShuData> jishus;
}
