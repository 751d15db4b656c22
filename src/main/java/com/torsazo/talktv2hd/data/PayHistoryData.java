/*
 * One payment record: a boxed id that can be null, a diamond count, an amount and a date string.
 */
package com.torsazo.talktv2hd.data;

public class PayHistoryData {

	public Long id;
	public int diamond;
	public float rmb;
	public String date;
}
