/*
 * A video-on-demand programme, with its listing fields plus the schedule fields used for a
 * reminder. id is a String. DetailFragment parses it with Long.parseLong, so it must hold a
 * decimal number there.
 */
package com.torsazo.talktv2hd.data;

import java.util.List;

/**
 * 点播节目信息，剧集列表在 ParentVideoData.videos 中
 */
public class VodProgramData extends ParentVideoData {
	public String id;			// 节目id
	public String name;			// 节目名称
	public String pic;			// 图片地址
	public String shortIntro;	// 简介
	public String updateName;	// 更新状态
	public int playTimes;		// 播放次数
	public int subOrderType;	// 剧集排序类型
	public List<ZongyiLabelData> lablelist;	// 综艺标签

	// 预约提醒
	public long cpId;			// 节目单id
	public String cpName;		// 节目单名称
	public String channelName;	// 频道名称
	public String startTime;	// 开始时间
	public String endTime;		// 结束时间

	public List<ZongyiLabelData> getLablelist() {
		return lablelist;
	}
}
