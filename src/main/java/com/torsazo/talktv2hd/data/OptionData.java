package com.torsazo.talktv2hd.data;

public class OptionData {

	public long id;			// 问题id
	public String content;	// 问题内容
	/**
	 * 1 means single choice and 0 multiple choice, while isChosed uses 1 for chosen.
	 */
	public int type;		//1:单选,0:多选
	public int isChosed;	// 是否已选择，1：选择，0：未选择
	public int countUser;	// 该问题选择人数
}
