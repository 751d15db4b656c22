package com.torsazo.talktv2hd.data;

/**
 * Public mutable fields with no checks; unset strings stay null and size stays 0.
 */
public class VersionData {
	public String versionId;// new version's name
	public int size;// new version's apk's size
	public String downLoadUrl;// new version's url
	public String pubDate;// publish date
	public String info;
}
