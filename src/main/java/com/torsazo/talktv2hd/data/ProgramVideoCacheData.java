/*
 * Serializable episode group for caching, holding its JiShuCacheData entries and the order flag
 * for its sub-list.
 */
package com.torsazo.talktv2hd.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgramVideoCacheData implements Serializable{
	private static final long serialVersionUID = 1L;

	public int id;								// 集数id
	public String name;
	public int subOrderType;					// 子集列表的排序规则 0是顺序，-1是逆序
	
	public ArrayList<JiShuCacheData> jishus;
}
