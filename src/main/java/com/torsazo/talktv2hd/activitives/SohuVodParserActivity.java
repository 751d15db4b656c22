/*
 * Chains two background tasks from onCreate: the first downloads the page with Jsoup and stores it
 * in dc, and its UI-thread callback pulls a vid out of a script tag, builds the lookup address in
 * the url field and calls next. Because next's worker reads the url field rather than its
 * argument, url must be set before next runs. The JSON reply is paired into clip URLs, the first
 * is handed to play, and this screen finishes.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.torsazo.talktv.videoplayer.ui.PlayerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

/**
 * Resolves the page given in the "path" extra into clip URLs and opens PlayerActivity with the
 * first one, with this screen's other extras; the page is fetched first, then the vid lookup.
 */
public class SohuVodParserActivity extends Activity{
	/**
	 * Written by the background fetch and read afterwards in onPostExecute; it stays null if the
	 * fetch throws.
	 */
	Document dc;
	Document text;
	String path;
	String url;
	ArrayList<String> finalurl;
	public SohuVodParserActivity() {
		finalurl = new ArrayList<String>();
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("path");
		new AsyncTask<Object, Void, Document>() {

			@Override
			protected Document doInBackground(Object... params) {
				try {
					// On IOException dc is not assigned, so onPostExecute sees null and stops.
					dc = Jsoup.connect(String.valueOf(params[0])).get();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return dc;
			}

			@Override
			protected void onPostExecute(Document result) {
				super.onPostExecute(result);
				// page could not be loaded
				if (dc == null) {
					return;
				}
				if (dc.getElementsByTag("script").size() < 3) {
					return;
				}
				// val returns the same element list, so get(2) is the third script tag, which the
				// size check above guarantees exists.
				Element elements = dc.getElementsByTag("script").val("vid").get(2);
				List<Node> dataNodes = elements.childNodes();
				if (dataNodes.isEmpty()) {
					return;
				}
				Node node = dataNodes.get(0);
				String string = node.toString();
				Boolean strTemp = string.contains("var vid");
				if (strTemp) {
					int pos = string.indexOf("var vid");
					// the vid value follows "var vid" and is taken as a fixed-length slice
					String vid = string.substring((pos + 9), (pos + 16));
					url = "http://hot.vrs.sohu.com/vrs_flash.action?vid=" + vid;
					next(url);
				}
			}
		}.execute(path);
	}
	
	public void next(String u) {
		new AsyncTask<Object, Void, String>() {
			
			@Override
			protected String doInBackground(Object... params) {
				try {
					// 建立URL
					URL u = new URL(url);
					// 打开URL连接
					HttpURLConnection urlConn = (HttpURLConnection) u.openConnection();

					// 获取连接的输入流
					urlConn.connect();// 初始化连接
					InputStream input = urlConn.getInputStream();
					// 建立输入流读取对象
					InputStreamReader inputReader = new InputStreamReader(input);
					// 建立缓冲读取对象
					BufferedReader reader = new BufferedReader(inputReader);
					// 建立字符串结果
					StringBuffer sb = new StringBuffer();
					String inputLine = null;
					// 开始读取
					while ((inputLine = reader.readLine()) != null) {
						sb.append(inputLine).append("\n");
					}
					reader.close();
					inputReader.close();
					input.close();
					urlConn.disconnect();
					return sb.toString();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// request failed
				if (result == null) {
					return;
				}
				// This local list, not the field of the same name, receives the built URLs.
				ArrayList<String> finalurl = new ArrayList<String>();
				try {
					JSONObject js = new JSONObject(result);
					try {
						List<String> suTemp = null;
						List<String> clipsURLTemp = null;
						if (js.has("data")) {
							JSONObject data = js.getJSONObject("data");
							if (data.has("su")) {
								JSONArray su = data.getJSONArray("su");
								int j = 0;
								suTemp = new ArrayList<String>();
								while (j < su.length()) {
									suTemp.add(su.getString(j));
									j++;
								}
							}
							if (data.has("clipsURL")) {
								int k = 0;
								JSONArray clipsURL = data.getJSONArray("clipsURL");
								clipsURLTemp = new ArrayList<String>();
								while (k < clipsURL.length()) {
									clipsURLTemp.add(clipsURL.getString(k));
									k++;
								}
							}

						}
						// Each su entry needs a clip at the same index; for example, 2 su values
						// and 3 clips build two URLs and ignore the third clip.
						if (suTemp == null || suTemp.isEmpty() || clipsURLTemp == null
								|| clipsURLTemp.size() < suTemp.size()) {
							return;
						}
						for (int i = 0; i < suTemp.size(); i++) {
							// Pairs by index, for example clip "a" and su "b" give "a?new=b".
							finalurl.add(clipsURLTemp.get(i) + "?new="
									+ suTemp.get(i));
						}
						// Only the first built URL is played, and finish removes this screen so
						// Back returns to the screen before it.
						play(finalurl.get(0));
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}.execute(u);
	}
	
	public void play(String url) {
		// Copying the incoming intent forwards all its extras, and putExtras then replaces "path"
		// with the clip URL.
		Intent intent = new Intent(getIntent());
		intent.setClass(this, PlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("path", url);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
}
