package com.torsazo.talktv2hd.data;

public class EventData {

	public int id; // int 唯一标识
	public int userId; // int 关注的用户id
	public String userName; // string 关注的用户名
	public String userPicUrl; // string 图片地址
	public int toObjectId; // int 关注对象的id
	public String toObjectName; // String 关注对象的名字
	public String toObjectPicUrl; // string 图片地址
	public String eventTypeName; // String 动态类型
	public String msgTemplate; // String 动态内容
	/**
	 * toObjectType adds codes 11 to 13 that objectType does not list, so the two fields do not
	 * share one code range.
	 */
	public int toObjectType;// int 对象类型 1节目 2网络电视台 3地方电视台 4明星 5主持人 6卫视 7电视台
							// 11日报 12钟点房 13新闻
	public int objectType; // int 被关注方对象类型 1节目 2网络电视台 3地方电视台 4明星 5主持人 6卫视
							// 7电视台

	public int objectId; // int 被关注方ID
	public String objectName; // String 被关注方名字
	public String objectPicUrl; // String 被关注方图片地址
	/**
	 * preMsg and createTime are both plain strings; no time parsing happens in this class.
	 */
	public String preMsg; // String 时间
	public String createTime; // String 时间
}
