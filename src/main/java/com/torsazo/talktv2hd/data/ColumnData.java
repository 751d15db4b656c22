/*
 * Fields of one column (category) as filled from server data, with one shared instance for the
 * column in use.
 */
package com.torsazo.talktv2hd.data;

/**
 * 栏目信息
 */
public class ColumnData {
	/**
	 * A single static instance created eagerly and never null, so screens can share it. Writers
	 * replace its fields or the reference itself.
	 */
	public static ColumnData current = new ColumnData();

	public int id;				// 栏目id
	public String name;			// 栏目名称
	public String pic;			// 图片地址
	public String picIcon;		// 图标地址
	public String intro;		// 简介
	public int playTimes;		// 播放次数
	public int isParent;		// 0：节目列表，其它：有子栏目
	public int totalCount;		// 栏目节目总数
	public long relatedColumnId;// 关联栏目id
}
