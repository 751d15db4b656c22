/*
 * A list of DianZanData entries with a total count for the ranking.
 */
package com.torsazo.talktv2hd.data;

import java.util.ArrayList;

/**
 * <strong>Description:</strong>党种
 */
public class DianZanRankData {
	public ArrayList<DianZanData> DianZanDatas;
	public int total; // 0,

}
