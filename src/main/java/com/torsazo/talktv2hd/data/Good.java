/*
 * Id, name and picture of a goods item, as held in ActivityNewData.good.
 */
package com.torsazo.talktv2hd.data;

public class Good {

	public long id;
	public String name;
	public String pic;
}
