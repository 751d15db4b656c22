/*
 * Fields of one comment, its sender and any original comment it forwards, plus the fields used
 * when posting. Two lazily created static instances hold state that is shared between screens.
 */
package com.torsazo.talktv2hd.data;

/**
 * 评论信息；current() 为待发表的评论，replyComment() 为被回复的评论
 */
public class CommentData {
	/**
	 * Created on the first current() call and then reused, so every caller sees and changes the
	 * same draft until the reference is replaced.
	 */
	private static CommentData current;
	private static CommentData replyComment;

	public int talkId;			// 评论id
	public int userId;			// 评论人id
	public int repUserId;		// 回复人id
	public String userName;		// 评论人名称
	public String userURL;		// 评论人头像
	public int isAnonymousUser;	// 是否匿名用户
	public int talkType;		// 1：图片+文字，2、3：文字，4：语音
	public int actionType;		// 1：转发
	public String content;		// 评论内容
	public String contentURL;	// 评论图片
	public String audioURL;		// 语音地址
	public String commentTime;	// 评论时间
	public String source;		// 来源
	public String prog;			// 节目名称
	public String objectName;	// 评论对象名称
	public long topicID;		// 话题id
	public int replyCount;		// 回复数
	public int forwardCount;	// 转发数
	public int forwardId;		// 转发id
	public boolean isDeleted;	// 原评论已被删除
	public boolean hasRootTalk;	// 有原评论
	public CommentData rootTalk;// 原评论
	public boolean isReply;		// 是否为回复

	// 发表评论
	public String pic;			// 图片
	public String audio;		// 语音
	public String picAllName;	// 图片文件全名

	/**
	 * Never returns null, and every call returns the same object, so fields set on one screen are
	 * still there when another screen reads them.
	 */
	public static CommentData current() {
		if (current == null) {
			current = new CommentData();
		}
		return current;
	}

	public static CommentData replyComment() {
		if (replyComment == null) {
			replyComment = new CommentData();
		}
		return replyComment;
	}
}
