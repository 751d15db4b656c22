/*
 * Holds the logged-in user's state in one shared instance that current() creates lazily. Tasks
 * write into it directly: login fills the profile, profile editing and offline points update parts
 * of it, and ProgramSearchTask.code stores jsession from any reply that carries one.
 */
package com.torsazo.talktv2hd.user;

import com.torsazo.talktv2hd.data.BadgeData;
import com.torsazo.talktv2hd.data.ChaseData;
import com.torsazo.talktv2hd.data.ClientData;
import com.torsazo.talktv2hd.data.CommentData;
import com.torsazo.talktv2hd.data.MailData;
import com.torsazo.talktv2hd.data.VodProgramData;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录用户
 */
public class UserNow {
	private static UserNow current;

	public String jsession;		// 会话id
	public String imei;			// 设备号
	public int userID;			// 用户id
	public String name;			// 昵称
	/**
	 * LogInTask reads this when it builds the login request, so it must be set before login runs.
	 */
	public String passwd;		// 密码
	public String eMail;		// 邮箱
	public String iconURL;		// 头像
	public String signature;	// 签名
	public int gender;			// 1：男
	public String level;		// 等级
	public int exp;				// 经验
	/**
	 * point and totalPoint are kept separately; login sets both, while OffLineTask sets only
	 * totalPoint.
	 */
	public int point;			// 积分
	public int changeLevel;		// 是否升级
	public int totalPoint;		// 总积分
	public int diamond;			// 钻石
	public int getPoint;		// 本次获得积分
	public int getExp;			// 本次获得经验
	/**
	 * Becomes true in LogInTask.parse on success, together with isSelf.
	 */
	public boolean isLogedIn;	// 已登录
	public boolean isSelf;		// 查看的是自己
	public int errorCode;		// 错误码

	public int isBind;			// 第三方是否已绑定
	public String thirdUserId;	// 第三方账号id
	public String thirdToken;	// 第三方token
	public ArrayList<ClientData> clients;	// 第三方账号

	public int friendCount;		// 关注数
	public int fansCount;		// 粉丝数
	public int commentCount;	// 评论数
	public int chaseCount;		// 收藏数
	public int badgeCount;		// 徽章数
	public String badgeRate;	// 徽章领先比例
	public UserNowInfo userNowInfo;	// 最近一次任务后的积分经验

	/**
	 * These lists have no initial value, so they and their getters are null until some caller
	 * assigns them. The getters return the stored list itself, so changes made through a returned
	 * list change UserNow.
	 */
	public List<User> friend;			// 关注列表
	public List<User> fansList;			// 粉丝列表
	public List<ChaseData> chase;		// 收藏列表
	public List<BadgeData> badgesGained;// 已获得徽章
	public List<BadgeData> newBadge;	// 新获得徽章
	public List<CommentData> ownComments;	// 我的评论
	public List<MailData> mail;			// 私信
	public List<VodProgramData> remind;	// 预约提醒

	public static UserNow current() {
		if (current == null) {
			current = new UserNow();
		}
		return current;
	}

	public void setTotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}

	public void setClients(ArrayList<ClientData> clients) {
		this.clients = clients;
	}

	public List<User> getFriend() {
		return friend;
	}

	public List<User> getFansList() {
		return fansList;
	}

	public List<ChaseData> getChase() {
		return chase;
	}

	public List<BadgeData> getBadgesGained() {
		return badgesGained;
	}

	public List<BadgeData> getNewBadge() {
		return newBadge;
	}

	public void setNewBadge(List<BadgeData> newBadge) {
		this.newBadge = newBadge;
	}

	public List<CommentData> getOwnComments() {
		return ownComments;
	}

	public void setOwnComments(List<CommentData> ownComments) {
		this.ownComments = ownComments;
	}

	public List<MailData> getMail() {
		return mail;
	}

	public List<VodProgramData> getRemind() {
		return remind;
	}
}
