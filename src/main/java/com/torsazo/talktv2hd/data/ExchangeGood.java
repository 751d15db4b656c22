/*
 * Fields of one exchangeable gift as the server sends them. status and type are small codes, and
 * userNameList holds the receivers listed for a virtual gift. The three times are kept as server
 * strings, so any comparison between them needs parsing first.
 */
package com.torsazo.talktv2hd.data;

import java.util.ArrayList;

/**
 * 兑换礼品信息
 */
public class ExchangeGood {
	public int id;				// 礼品id(goodsId)
	public long hotGoodsId;		// 热门兑换id
	public long userGoodsId;	// 用户礼品id
	public String name;			// 礼品名称
	public String pic;			// 图片
	public String picDetail;	// 详情图片
	public int point;			// 所需积分
	public int count;			// 剩余数量
	public int status;			// 1：已兑换，2：已过期
	public int type;			// 礼品类型(goodsType)，1：虚拟礼品
	public String intro;		// 兑换规则
	public String exchangeIntro;// 礼品描述
	public String useIntro;		// 使用说明
	public String code;			// 兑换码
	public String startTime;	// 开始时间
	public String endTime;		// 结束时间
	public String currentTime;	// 服务器当前时间
	public ArrayList<String> userNameList;	// 领取用户列表
}
