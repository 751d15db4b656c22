/*
 * Wraps a list of VideoData; setVideos stores the given list reference and getVideos returns it.
 */
package com.torsazo.talktv2hd.data;

import java.util.ArrayList;

public class ParentVideoData {

	public ArrayList<VideoData> videos;

	public ArrayList<VideoData> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<VideoData> videos) {
		this.videos = videos;
	}
}
