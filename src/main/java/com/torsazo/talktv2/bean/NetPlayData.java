/*
 * Mutable holder with only public fields and no methods, so callers fill and read it directly; the
 * id and subid pair ties an instance to one programme and one of its episodes.
 */
package com.torsazo.talktv2.bean;

/**
 * 播放源(剧集的一个播放地址)，也是播放记录的一行
 */
public class NetPlayData {
	public int id;				// 节目id
	public int subid;			// 剧集id
	public String name;			// 名称
	public String intro;		// 简介
	public String pic;			// 图片
	public String url;			// 网页地址
	public String videoPath;	// 视频地址
	public int playType;		// 播放类型
	public String title;		// 剧集名
	public String channelName;	// 频道名
	public int dbposition;		// 播放记录位置
	public boolean isZan;		// 已点赞
	public boolean isCai;		// 已点踩
}
