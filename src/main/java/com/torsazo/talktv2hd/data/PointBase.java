package com.torsazo.talktv2hd.data;

public class PointBase {

	public String  baseName;		// string 任务名称
	/**
	 * A score of -1 means variable, not a deduction; check for it before adding scores.
	 */
	public int   baseScore;			// int 分值(-1:分值不固定, 显示+)
	public boolean baseSpecial;		// boolean 特殊：1，正常：0(介绍有变动的文字都特殊)
	public boolean  baseFinish;		// boolean 完成标志任务 0：未完成 1：已完成
}
