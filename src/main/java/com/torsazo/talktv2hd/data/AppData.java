/*
 * One app-center entry; current is a single shared instance created at class load.
 */
package com.torsazo.talktv2hd.data;

//应用中心 
public class AppData {
	
	public static AppData current = new AppData();
	
	public long id; // 1,
	public String name;//1,
	public String shortIntro; //1,
	public String pic;//1,
	public String url;//1,
	public String packageName;//0

}
