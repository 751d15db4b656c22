package com.torsazo.talktv2hd.data;

@SuppressWarnings("unused")
public class RecommendActivityData {
	/**
	 * topicId is a string here while programId and activityId are ints.
	 */
	public String topicId; // string 剧id
	public String pic; // string 图片地址
	public String picM;// string 中接口
	public String picS;// string 小接口
	public String picB; // string 大接口
	public int programId;//
	public int activityId;//
	public int jumpType;//
	public int joinStatus;// 参与状态(0：未参与，1：已参与)


}
