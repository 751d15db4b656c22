/*
 * Fields of one activity, as a list entry or as its detail, with a shared instance for the
 * activity in use.
 */
package com.torsazo.talktv2hd.data;

/**
 * 活动列表项与活动详情
 */
public class PlayNewData {
	/**
	 * Created eagerly and never null, so it can be read before any activity has been chosen.
	 */
	public static PlayNewData current = new PlayNewData();

	public int id;				// 活动id
	public String name;			// 活动名称
	public String intro;		// 活动描述
	public String pic;			// 徽章图片
	public String pich;			// 横版图片
	public int state;			// 1：未开始，2：进行中，3：已结束
	public int joinStatus;		// 参与状态
	public int typeId;			// 活动类型，6：新版活动
	public int eventTypeCode;	// 活动事件类型
	public String timeDiff;		// 剩余时间
	public int userCount;		// 领取人数
	public long programId;		// 关联节目id
	public long topicId;		// 关联剧集id
}
