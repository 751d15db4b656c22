package com.torsazo.talktv2hd.data;

import java.io.Serializable;

/**
 * 缓存信息
 */
public class CacheInfo implements Serializable{
	/**
	 * Changing this value makes previously serialized CacheInfo objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public int state = 0;			// 状态：0|-1:初始状态, 1:已选择, 2:正在添加下载,3:已添加下载, 4:下载暂停,5:开始下载,6:下载完成,7:已删除，8：已失败
	public boolean isSelected = false;		// 是否选中
}
