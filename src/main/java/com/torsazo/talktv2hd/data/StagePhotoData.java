/*
 * A single stage-photo image path; current is a shared instance.
 */
package com.torsazo.talktv2hd.data;

public class StagePhotoData {
	public static StagePhotoData current = new StagePhotoData();

	public String pic; // string 节目海报

}
