/*
 * Program detail data: poster and intro plus lists of related channels, stars and stage photos.
 */
package com.torsazo.talktv2hd.data;

import java.util.ArrayList;

/**
 * description: 节目详情信息
 */
public class ProgramDetailInfoData {
	public String pic;
	public String intro;
	
	public ArrayList<ChannelNewData> channels;
	public ArrayList<StarData> stars;
	public ArrayList<StagePhotoData> photos;
}
