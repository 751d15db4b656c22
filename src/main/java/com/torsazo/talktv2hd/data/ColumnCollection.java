/*
 * Wraps a list of column programs; the setter stores the given list reference, and the getter
 * returns null until it is set.
 */
package com.torsazo.talktv2hd.data;

import java.util.List;

public class ColumnCollection {
	private List<ColumnProgramData> ColumnProgramDatas;
	public int relateid;
	
	public void setColumnProgramDatas(List<ColumnProgramData> subColumn) {
		this.ColumnProgramDatas = subColumn;
	}
	
	public List<ColumnProgramData> getColumnProgramDatas(){
		return ColumnProgramDatas;
	}

}
