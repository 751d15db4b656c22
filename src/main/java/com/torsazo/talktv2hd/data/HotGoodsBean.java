/*
 * One hot goods entry with its goods id, name, picture and point value.
 */
package com.torsazo.talktv2hd.data;

public class HotGoodsBean {

	public long goodsId;
	public long id;
	public String name;
	public String pic;
	public int point;

}
