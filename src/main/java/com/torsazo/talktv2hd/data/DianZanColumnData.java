/*
 * Ties a column id to the liked programs in it; the list starts null.
 */
package com.torsazo.talktv2hd.data;

import java.util.ArrayList;

/**
 * description: 点赞专辑
 */
public class DianZanColumnData {
	public long columnId;             // 专辑id
	public ArrayList<DianZanItemData> dianzanitemdatas = null; // 点赞节目信息
}
