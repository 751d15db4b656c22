/*
 * Channel broadcast info: the defaults (placeholder name, id 0, playType 1, position 0) show until
 * real data is assigned, and now and next hold the current and following CpData entries.
 */
package com.torsazo.talktv2hd.data;

import com.torsazo.talktv2.bean.NetPlayData;

import java.util.ArrayList;

/**
 * description: 频道的开播信息
 */
public class ChannelNewData {
	public static ChannelNewData current = new ChannelNewData();
	public String name = "加载中...";
	public int id = 0;

	public int channelType = 0;// 区分台标类型 0 区分网络台 1表示本地台
	public int locationType = 0;// 本地台分为三种 0表示省台 1，表示市台 2表示县台
	public String url;

	public CpData now;
	public CpData next;
	public int playType = 1;
	public ArrayList<NetPlayData> netPlayDatas = null;
	public int nowPlayingItemPosition = 0;

}
