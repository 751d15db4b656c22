/*
 * Parses a locally saved playlist file, game.m3u8, in the download's directory. parseM3u8 finds
 * the first EXT-X-STREAM-INF entry and replaces the download's initUrl with that entry's URI,
 * resolved against the old initUrl. parseM3u8Segs turns the EXTINF entries into segment records on
 * the same object, resolving relative paths against initUrl. Both read the file by joining its
 * lines with no separator and splitting on '#', so each piece holds one tag together with the URI
 * that followed it.
 */
package com.torsazo.offlinelibrary.core;

import android.text.TextUtils;
import android.util.Log;

import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.SegInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileParserUtils {

	private static final String TAG = "FileParserUtils";
	/**
	 * Returns false only if reading or parsing throws, in which case loadInfo.segInfos is left
	 * unchanged; segments without a download URL are dropped.
	 */
	public static boolean parseM3u8Segs(DownloadInfo loadInfo) {
		boolean returnValue = true;
		StringBuilder sBuilder = new StringBuilder();
		ArrayList<SegInfo> segInfos = new ArrayList<SegInfo>();
		try {
			File file = new File(DownloadUtils.getFileDir(loadInfo) + "game.m3u8");
			BufferedReader bReader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = bReader.readLine()) != null) {
				sBuilder.append(line);
			}

			line = sBuilder.toString();
			String[] segs = line.split("#");
			String strRegex = "http.*";
			Pattern pattern = Pattern.compile(strRegex);

			String strRegex2 = "EXTINF:[0-9]*.*"; // 只匹配开头的时间
			Pattern pattern2 = Pattern.compile(strRegex2);

			String strRegex3 = "EXT-X-TARGETDURATION:[0-9]*"; // 只匹配切分时间
			Pattern pattern3 = Pattern.compile(strRegex3);

			for (String item : segs) {
				SegInfo segInfo = new SegInfo();
				
				Matcher matcher3 = pattern3.matcher(item);

				if (matcher3.find()) {
					String targetDuration = matcher3.group(0);
					String target = targetDuration.substring(
							targetDuration.indexOf(":") + 1,
							targetDuration.length());
					// A non-numeric value is ignored and the previous targetDuration is kept.
					try {
						loadInfo.targetDuration = Integer.parseInt(target);
						Log.e(TAG, "targetDuration=" + loadInfo.targetDuration);
					} catch (Exception e) {
					}
				}
				if (item.contains("http")) {
					Matcher m = pattern.matcher(item);
					if (m.find()) {
						segInfo.downloadUrl = m.group(0);
					}
					m = pattern2.matcher(item);
					if (m.find()) {
						String timeLength = m.group(0);
						timeLength = timeLength.substring("EXTINF:".length(),
								timeLength.indexOf("http"));
						segInfo.timeLength = timeLength;
					}
					if (!TextUtils.isEmpty(segInfo.downloadUrl)) {
						segInfos.add(segInfo);
					}
				} else {
					String prefix = loadInfo.initUrl.substring(0,loadInfo.initUrl.lastIndexOf("/") + 1);
					if (item.startsWith("EXTINF:") && item.contains(",")) {
						
						String url = item.split(",")[1].trim();
						if (url.startsWith("/")) {
							url = url.substring(1, url.length());
						}
						segInfo.downloadUrl = prefix + url;
						
						// The end index also keeps the comma here, giving '10,' as in the
						// absolute-URL branch.
						String timeLength = item.substring(
								"EXTINF:".length(), item.indexOf(",") + 1);
						segInfo.timeLength = timeLength;

					} else if (item.contains("\n")) {
						// #EXTINF:12,
						// mux_04ff6aec5d8cd36084a361037fe6e862.mp4/i/c_00001.ts
						String[] segValues = item.split("\n");
						segInfo.downloadUrl = prefix + segValues[1].trim();
						String timeLength = item.substring(
								"EXTINF:".length(), item.indexOf(","));
						segInfo.timeLength = timeLength;
					}
					if (!TextUtils.isEmpty(segInfo.downloadUrl)) {
						segInfos.add(segInfo);
					}
				}
			}
			loadInfo.segInfos = segInfos;
			returnValue = true;

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("offlinecacheLog", "parseM3u8Segs   ERROR");
			returnValue = false;
		}
		return returnValue;
	}
	
	/**
	 * Returns true after the first variant entry is handled, so later variants are ignored;
	 * returns false if none is found or anything throws.
	 */
	public static boolean parseM3u8(DownloadInfo downloadInfo){
		boolean returnValue = false;
		StringBuilder sBuilder = new StringBuilder();
		try {
			File file = new File(DownloadUtils.getFileDir(downloadInfo) + "game.m3u8");
			BufferedReader bReader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = bReader.readLine()) != null) {
				sBuilder.append(line);
			}

			line = sBuilder.toString();
			String[] segs = line.split("#");
			String strRegex = "EXT-X-STREAM-INF:.*";
			Pattern pattern = Pattern.compile(strRegex);
			
			for (String item : segs) {
				Matcher m = pattern.matcher(item);
				if (m.find()) {
					String body = item;
					if (body.contains("http")) {
						int index = body.indexOf("http");
						body = body.substring(index, body.length());
					} else {
						// Without an absolute URL, the URI is taken as whatever follows the
						// RESOLUTION value, so this relies on RESOLUTION being the last attribute,
						// e.g. 'EXT-X-STREAM-INF:BANDWIDTH=1,RESOLUTION=640x360/v/x.m3u8' leaves
						// '/v/x.m3u8'.
						body = body.substring(
								body.indexOf("RESOLUTION=") + "RESOLUTION=".length(),
								body.length());
						body = body.replaceFirst("^[0-9]+x[0-9]+", "");
						int index;
						if (!body.startsWith("http:")) {
								index = downloadInfo.initUrl.indexOf("/", downloadInfo.initUrl.indexOf("//") + 2);
								if (index != -1) {
									if (body.startsWith("/")) {
										body = downloadInfo.initUrl.substring(0,index) + body;
									} else {
										body = downloadInfo.initUrl.substring(0,downloadInfo.initUrl.lastIndexOf("/") + 1) + body;
									}
								}
						}
					}
					Log.e(TAG, body);
					// Overwrites the master URL, so relative segment paths parsed later are
					// resolved against the variant playlist's directory.
					downloadInfo.initUrl = body;
					return true;
				}
			}
		} catch (Exception e) {
		}
		return returnValue;
	}
}
