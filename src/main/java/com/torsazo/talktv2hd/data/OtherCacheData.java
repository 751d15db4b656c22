/*
 * One lazily created object holding a debug flag, an experience display flag and the offset and
 * size that list requests read. Callers set offset and pageCount before starting a request.
 */
package com.torsazo.talktv2hd.data;

/**
 * 其它共享数据：调试开关与列表分页
 */
public class OtherCacheData {
	private static OtherCacheData current;

	public boolean isDebugMode;	// 调试模式
	public boolean isShowExp;	// 是否显示经验值
	public int offset;			// 列表起始位置
	public int pageCount;		// 列表条数

	public static OtherCacheData current() {
		if (current == null) {
			current = new OtherCacheData();
		}
		return current;
	}
}
