/*
 * An episode's id and name with its network play sources; the list starts null.
 */
package com.torsazo.talktv2hd.data;

import com.torsazo.talktv2.bean.NetPlayData;

import java.util.ArrayList;

/**
 * 
 *         description: 剧集数据信息
 */
public class JiShuData {

	public int id;
	public String name;
	public ArrayList<NetPlayData> netPlayDatas = null;
}
