/*
 * Shopping home data: a hot goods list, a type value and a login flag that defaults to false.
 */
package com.torsazo.talktv2hd.data;

import java.util.List;

public class ShoppingHomeBean {

	public List<HotGoodsBean> hotGoods;
	public int type;

	public boolean IS_LOGIN = false;

}
