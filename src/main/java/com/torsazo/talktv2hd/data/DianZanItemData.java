package com.torsazo.talktv2hd.data;

/**
 * <strong>Description:</strong> 点赞节目信息
 */
public class DianZanItemData {
	public long id; // int是节目Id
	public String name; // String节目名字
	/**
	 * Score is a float here, while ColumnProgramData keeps the same score as a string.
	 */
	public float doubanPoint; // float是豆瓣评分
	public String shortIntro; // String简介
	public String pic; // String竖版海报
	public String picPad; // String竖版PAD
	public String picStb; // String竖板stb海报
	public String updateName; // String节目主要状态
	public long topicId; // int剧集id
	/**
	 * These counts are ints, so values above 2147483647 do not fit.
	 */
	public int monthGoodCount; // long月点赞数
	public int playTimes; // long播放数
	/**
	 * @desc : 节目类型 0 未知类型 1电影 2电视剧 3栏目 4明星 5视频
	 */
	public int ptypeId;
}
