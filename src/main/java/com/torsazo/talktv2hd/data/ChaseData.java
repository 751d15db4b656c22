package com.torsazo.talktv2hd.data;

/**
 * 一个简单的追剧功能封装类，封装追过的剧的列表数据
 */
public class ChaseData {
	/**
	 * Shared instance for one chase entry; fields start at zero or null.
	 */
	public static ChaseData current = new ChaseData();

	/**
	 * int 追剧流水id
	 */
	public long id;
	/**
	 * long 节目id
	 */
	public long programId;
	/**
	 * String 节目名称
	 */
	public String programName;
	/**
	 * int 追剧 剧结束标志
	 */
	public int isOver;
	/**
	 * String 最新的剪辑
	 */
	public String latestSubName;
	/**
	 * String 追剧专辑的海报
	 */
	public String programPic;
	/**
	 * String 剧集Id
	 */
	public long topicId;
}
