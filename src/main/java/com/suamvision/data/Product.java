/*
 * Holds what a payment order carries: item name, description, price text and order id.
 */
package com.suamvision.data;

/**
 * An order to pay for: what is bought, its description and price, and the server's order id.
 */
public class Product {
	public String name;		// 商品名称
	public String body;		// 商品描述
	public String price;	// 价格
	public long orderId;	// 订单号
}
