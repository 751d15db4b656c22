package com.torsazo.talktv2hd.data;

public class MixData {
	
	public static MixData current = new MixData();

	public long id; // 一级栏目id
	/**
	 * Read id according to type; the same number names a different kind of object for each type.
	 */
	public int type; // 0:订阅 1:剧集id 2:栏目id 3:节目id
	public String pic; // 图片地址
}
