/*
 * Wraps a single name matched by a keyword search.
 */
package com.torsazo.talktv2hd.data;

public class KeyWordData {

	public String name; // 关键字匹配到的名称
}
