/*
 * An episode with a picture and a topic id. The topic id is kept as a String here.
 */
package com.torsazo.talktv2hd.data;

/**
 * 剧集信息：id、name、netPlayDatas 见 JiShuData
 */
public class VideoData extends JiShuData {
	public String photo;	// 剧集图片
	public String topicId;	// 剧集话题id
}
