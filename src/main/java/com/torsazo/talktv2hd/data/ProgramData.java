/*
 * Header fields of a programme's detail page. doubanPoint of -1 and activityId of 0 mean the value
 * is absent, so display code should test for those before showing them.
 */
package com.torsazo.talktv2hd.data;

/**
 * 节目详情头部信息
 */
public class ProgramData {
	public long programId;		// 节目id
	public String name;			// 节目名称
	public String pic;			// 海报
	public String director;		// 导演
	public String actors;		// 演员
	public String region;		// 地区
	public String showYear;		// 年份
	public String ctypeName;	// 类型
	public int pType;			// 节目类型
	public float doubanPoint;	// 豆瓣评分，-1：无
	public boolean isChased;	// 已收藏
	public boolean isSigned;	// 已签到
	public long activityId;		// 关联活动id，0：无
	public long cpId;			// 节目单id
	public long topicId;		// 话题id
}
