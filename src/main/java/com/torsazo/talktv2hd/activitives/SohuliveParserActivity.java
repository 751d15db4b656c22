/*
 * Resolves a Sohu live channel page into a playable stream and hands it to the player. It does
 * this through three chained background requests. onCreate scrapes the page at the "path" extra
 * for the tvId in its first script. It builds the player_json URL in the url field, which next()
 * reads. next() takes the first clipsURL entry, and GoON() reads the "url" value from that
 * address, then passes it to play() and closes this loading screen. Any failed fetch, missing key
 * or parse error stops the chain quietly and leaves the loading layout showing.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.torsazo.talktv.videoplayer.ui.PlayerActivity;
import com.torsazo.talktv2hd.R;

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
import org.jsoup.select.Elements;

public class SohuliveParserActivity extends Activity {
	/**
	 * Written by the page task's doInBackground and read by its onPostExecute; stays null when the
	 * fetch throws IOException.
	 */
	Document dc;
	Document text;
	/**
	 * Set by the page callback before next() runs; next()'s background task requests this field.
	 */
	String url;
	String path;
	String channelName;
	int channelId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pathparserloading_layout);
		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		channelName = intent.getStringExtra("nameHolder");
		channelId = intent.getIntExtra("channelId", 0);
		new AsyncTask<Object, Void, Document>(){

			@Override
			protected Document doInBackground(Object... params) {
				try {
					// params[0] is the "path" extra passed to execute().
					dc = Jsoup.connect(String.valueOf(params[0])).get();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return dc;
			}
			@Override
			protected void onPostExecute(Document result) {
				super.onPostExecute(result);
				if (dc == null) {
					return;
				}
				// The result still holds the document's script elements, so only the first script
				// tag is searched below.
				Elements m = dc.getElementsByTag("script").val("vid");
				// Returns when the page has no script or the first script has no child node, since
				// both cases would otherwise index into empty lists.
				if (m.isEmpty() || m.get(0).childNodes().isEmpty()) {
					return;
				}
				Element dd = m.get(0);
				List<Node> ddm = dd.childNodes();
				Node n = ddm.get(0);
				String script = n.toString();
				Boolean mx = script.contains("var tvId");
				if(mx){
					int start = script.indexOf("var tvId");
					// Example: for the script "var tvId=1234;\r\n", start is 0 and end is 13, so
					// the substring below is "1234".
					int end = script.indexOf(";\r");
					// value assigned after "var tvId="
					script = script.substring(start + 9, end);
					url = "http://live.tv.sohu.com/live/player_json.jhtml?encoding=utf-8&lid=" + script +"&type=1";
					next(url);
				}
			}

		}.execute(path);
	}
	public void next(String u){

		new AsyncTask<Object, Void, String>(){

			@Override
			protected String doInBackground(Object... params) {
				// Stays null on IOException, and onPostExecute treats null as the end of the
				// chain.
				String content = null;
				URL u;
				try {
					u = new URL(url);
					HttpURLConnection urlConn = (HttpURLConnection)u.openConnection();
					urlConn.connect();
					InputStream input = urlConn.getInputStream();
					InputStreamReader inputReader = new InputStreamReader(input);
					BufferedReader reader = new BufferedReader(inputReader);
					StringBuffer sb = new StringBuffer();
					String inputLine = "";
					// readLine strips line ends, so each line gets "\n" back and the body keeps
					// its line structure.
					while ((inputLine = reader.readLine())!=null){
						sb.append(inputLine).append("\n");
					}
					content = sb.toString();
					reader.close();
					inputReader.close();
					input.close();
					urlConn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return content;
			}

			@Override

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					return;
				}
				String a;
				ArrayList<String> finalurl = new ArrayList<String>();
				String b;
				JSONObject js;
				try {
					js = new JSONObject(result);
					try {
						// A missing "data" key or a missing or empty "clipsURL" ends the chain silently.
						if(js.has("data")){
							JSONObject data = js.getJSONObject("data");
							if(data.has("clipsURL") && data.getJSONArray("clipsURL").length() > 0){
								JSONArray clipsURL = data.getJSONArray("clipsURL");
								for(int j = 0;j<clipsURL.length();j++){
									b = clipsURL.getString(j);
									finalurl.add(b);
								}
								a = "http://" +finalurl.get(0);
								GoON(a);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
			
		}.execute(u);
	}
	protected void GoON(String mm) {

		new AsyncTask<Object, Void, String>() {
			@Override
			protected String doInBackground(Object... params) {
				String content = null;
				URL u;
				try {
					u = new URL(mm);
					HttpURLConnection urlConn = (HttpURLConnection)u.openConnection();
					urlConn.connect();
					InputStream input = urlConn.getInputStream();
					InputStreamReader inputReader = new InputStreamReader(input);
					BufferedReader reader = new BufferedReader(inputReader);
					StringBuffer sb = new StringBuffer();
					String inputLine = "";
					while ((inputLine = reader.readLine())!=null){
						sb.append(inputLine).append("\n");
					}
					content = sb.toString();
					reader.close();
					inputReader.close();
					input.close();
					urlConn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return content;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				ArrayList<String> finalurl = new ArrayList<String>();
				JSONObject object = null;
				if (result == null) {
					return;
				}
				try {
					object = new JSONObject(result);
					try {
						String m = object.getString("url");
						play(m);
						// Closes this loading screen once the player has been started, so it is
						// not left in the back stack.
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		}.execute(mm);
	}
	public void play(String url){
		Intent intent = new Intent();
		intent.setClass(this, PlayerActivity.class);
		Bundle bundle = new Bundle();
		// The path travels in a Bundle merged by putExtras, so the player sees it in the same
		// extras as playType and nameHolder.
		bundle.putString("path", url);
		intent.putExtra("playType", 1);
		intent.putExtra("nameHolder", channelName);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
