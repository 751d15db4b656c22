/*
 * A titled group of PointBase task entries, one title per group of tasks.
 */
package com.torsazo.talktv2hd.data;

import java.util.List;

public class PointList {

	public String pointTitle;			// String 任务类型(基础任务等)
	public List<PointBase> pointList;	// List<PointBase>
}
