/*
 * Groups a channel's id and name with its schedule entries and its network play sources.
 */
package com.torsazo.talktv2hd.data;

import com.torsazo.talktv2.bean.NetPlayData;

import java.util.ArrayList;

public class ChannelData {
	public String channelId;
	public String channelName;
	public ArrayList<CpData> cpList;
	public ArrayList<NetPlayData> netPlayDatas = null;
}
