/*
 * Plain data holder for one recommended entry, with one shared static instance in current.
 */
package com.torsazo.talktv2hd.net;

public class RecommendNetData {
	public long id ;
	public String pic ;
	public String url ;
	public String name ;
	public int type ;
	public String topicId ;
	public static RecommendNetData current = new RecommendNetData();
}
