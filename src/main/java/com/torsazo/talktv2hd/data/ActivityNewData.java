package com.torsazo.talktv2hd.data;

import java.util.ArrayList;

/**
 * description: 活动信息
 */
public class ActivityNewData {

	public long programId;	    // int	是	活动关联节目id
	
	public long activityId;	    // int	是	活动Id
	public String reviewPic;	// String	是	活动预告图片
	public String title;		// String	否	活动标题
	public String activityName;	// String	是	活动标题
	public String picV;			// String	是	竖版图片
	public String picH;			// String	是	横版图片
	public String videoPath;	// String	是	活动视频地址
	public String playPic;		// String	是	播放按钮
	public String taskIntro;	// String	否	任务描述(活动预告)
	public int activityStatus;	// int	否	活动状态(0：未开始，1：进行中，2：已结束)
	public String timediff;		// String	是	距离时间差(即活动还有多久开始，或者在多久结束等)
	public int joinStatus;		// int	否	参与状态(0：未参与，1：已参与)
	
	public String picN;         // String	是	图片地址new
	/**
	 * Null until assigned; an activity without a picture list keeps null here, not an empty list.
	 */
	public ArrayList<String> pics = null;	// 活动图片列表
	public Good good;			// 活动商品
	
	public int rewardLevel;		// rewardLevel int 积分奖励等级：0，1，2 0表示没有奖励 1低级积分区 2高级积分区
	public int userCount;		// userCount long 用户人数
	public String activityPic;	// activityPic string 活动图片
}
