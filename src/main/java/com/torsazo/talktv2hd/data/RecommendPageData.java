/*
 * Recommendation page content split into hot-spot mixes, carousel focus items, columns and
 * recommended programs, each reached through a getter and setter, with count fields beside them.
 */
package com.torsazo.talktv2hd.data;

import java.util.List;

public class RecommendPageData {
	
	private static RecommendPageData current;

	private List<MixData> mix; // 热点
	private List<FocusData> focus; // 轮播点

	public int columnCount;
	public int focusCount;	//轮播个数
	public int programCount;
	private List<ColumnData> column; // 订阅
	private List<RecomProgData> program; // 推荐节目

	/**
	 * Creates the single instance on first use; synchronized so concurrent first calls still share
	 * one object, and every later call returns that same instance.
	 */
	public static synchronized RecommendPageData current() {
		if (current == null) {
			current = new RecommendPageData();
		}
		return current;
	}
	public List<MixData> getMix() {
		return mix;
	}

	public void setMix(List<MixData> mix) {
		this.mix = mix;
	}

	public List<FocusData> getFocus() {
		return focus;
	}

	public void setFocus(List<FocusData> focus) {
		this.focus = focus;
	}

	public List<ColumnData> getColumn() {
		return column;
	}

	public void setColumn(List<ColumnData> column) {
		this.column = column;
	}

	public List<RecomProgData> getProgram() {
		return program;
	}

	public void setProgram(List<RecomProgData> program) {
		this.program = program;
	}
}
