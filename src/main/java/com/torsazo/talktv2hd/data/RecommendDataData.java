/*
 * One recommendation entry with link, image, type and topic id; current is a shared instance
 * created at class load.
 */
package com.torsazo.talktv2hd.data;

public class RecommendDataData {
	public static RecommendDataData current = new RecommendDataData();

	public long id; // int
	public String name; // String
	public String url; //string
	public String pic; //string
	public int type; //
	public String topicId;
}
