/*
 * Delivery details entered for a physical gift.
 */
package com.torsazo.talktv2hd.data;

/**
 * 实物礼品收货信息
 */
public class ReceiverInfo {
	public String name;		// 收货人
	public String address;	// 地址
	public String phone;	// 手机号
	public String remark;	// 备注
}
