package com.torsazo.talktv2hd.data;

//兑换钻石界面返回数据
public class ExchangeData {

	public int diamond;			// 钻石数
	public int point;			// 积分数
	/**
	 * Check success before trusting diamond and point; ushowMsg alone does not tell success from
	 * too few points.
	 */
	public boolean success;		// 是否有误
	
	public boolean diamondEnough; // 钻石池是否够
	public String ushowMsg;		//  error_code=0 的时候表示兑换成功或者积分不足
	public int show;			// 0 兑换成功。 1 补充成功 2 补充失败。
}
