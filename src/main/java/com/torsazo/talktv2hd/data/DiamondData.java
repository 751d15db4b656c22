package com.torsazo.talktv2hd.data;

//钻石数据
public class DiamondData {

	/**
	 * price is a double, so round it when showing a money amount.
	 */
	public double price;	// 金额
	public int num;			// 对应钻石
	public int canPayCount;	// 可购买次数
	public int alreadyPayCount;	// 已购买次数
	public long id; 		// int 购买钻石获奖的Id
	public String intro; 	// 钻石赠送描述
}
