/*
 * A channel category with its id, name, short name and channel entries.
 */
package com.torsazo.talktv2hd.data;

import java.util.ArrayList;

public class TypeChannelData {
	public long channelTypeId;
	public String channelTypeName;
	public ArrayList<ShortChannelData> typeChannelData;
	public String  shortName;
}
