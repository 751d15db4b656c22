/*
 * One schedule entry; defaults such as "--:--" times, an empty play URL and id 0 show until real
 * values are assigned, and current is a shared instance.
 */
package com.torsazo.talktv2hd.data;

public class CpData {
	public static CpData current = new CpData();
	public int id = 0;
	public String name = "暂无数据";
	public String startTime = "--:--";
	public String endTime = "--:--";
	public int isPlaying = 0;
	public String playUrl = "";
	public int type = 0;
	public String topicId;
	public String programId = "";
	public int order = 0;
	// 0代表高清 1代表手机流畅 2 代表酒店酒店流畅
	public int playType;
}
