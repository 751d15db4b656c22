/*
 * A live list entry whose name has a default label and whose pic is stored as an int.
 */
package com.torsazo.talktv2hd.data;

public class LiveItemData {
	public String name = "网络搜索";
	public int pic;
}
