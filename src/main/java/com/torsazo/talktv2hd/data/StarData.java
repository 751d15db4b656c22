/*
 * Fields of a star's detail: names, text, a large portrait, stills and related programmes. One
 * lazily created shared instance is returned by current().
 */
package com.torsazo.talktv2hd.data;

import java.util.List;

/**
 * 明星详情
 */
public class StarData {
	/**
	 * Created on the first current() call. After that every screen reads and fills the same
	 * object.
	 */
	private static StarData current;

	public long stagerID;		// 明星id
	public String name;			// 中文名
	public String nameEng;		// 英文名
	public String starType;		// 职业
	public String hobby;		// 爱好
	public String intro;		// 简介
	public String photoBig_V;	// 竖版大图
	public String[] photo;		// 剧照
	public List<VodProgramData> program;	// 相关节目

	public static StarData current() {
		if (current == null) {
			current = new StarData();
		}
		return current;
	}

	public List<VodProgramData> getProgram() {
		return program;
	}
}
