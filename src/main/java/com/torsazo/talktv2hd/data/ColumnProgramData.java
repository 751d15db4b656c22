/*
 * One program entry in a column listing: display fields, type and update state, plus the counters
 * totalCount and Offset.
 */
package com.torsazo.talktv2hd.data;

public class ColumnProgramData {
	public String doubanPoint; // 4.1,
	public int id; // 1,
	public String name; // 节目名称
	public String pic; // 图片地址
	public String picv; // 竖版图片地址
	public String pich; // 横版图片地址
	public String intro; // 简介
	public int type; // 0,
	public String updateName; // 更新状态
	public int totalCount;
	public int Offset;
}
