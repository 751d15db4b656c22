package com.torsazo.talktv2hd.data;

/**
 * Entry type of DianZanRankData.DianZanDatas, holding only an id and a name.
 */
public class DianZanData {
	public long id; // int 党种id
	public String name; // 党种名称
}
