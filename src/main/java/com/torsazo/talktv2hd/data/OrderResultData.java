/*
 * Serializable payment result with only the paySuccess flag, which defaults to false.
 */
package com.torsazo.talktv2hd.data;

import java.io.Serializable;

public class OrderResultData implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean paySuccess; // 直接返回表示支付成功 不返回表示支付失败
}
