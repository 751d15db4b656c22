/*
 * Fetches one page of sub-columns for a column in the background and reports the outcome to a
 * listener. onPreExecute tells the listener the request has started. doInBackground builds a JSON
 * body with generateRequest, sends it through NetUtils.execute, and lets parse append the results
 * to the caller's list. onPostExecute then hands the listener the status: 0 when no body was
 * built, 3 when the network returns null, 2 on success, 1 when the reply cannot be parsed, or 4
 * when the server reports an error. parse also copies any returned jsession into the shared
 * UserNow session.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.data.ColumnData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetColumnProgramListTask extends AsyncTask<Object, Integer, Integer> {
	
	private NetConnectionListenerNew listener;
	/**
	 * Set on the worker thread in doInBackground and read in onPostExecute; it stays null unless
	 * status 4 is returned.
	 */
	private String errMsg = null;
	private String method = "columnProgramList";
	/**
	 * Passed unchanged to both listener callbacks, so the listener can tell an appended page from
	 * a first load.
	 */
	private boolean isLoadMore;
	
	public GetColumnProgramListTask(NetConnectionListenerNew listener,boolean isLoadMore){
		this.listener = listener;
		this.isLoadMore = isLoadMore;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		if(listener != null){
			listener.onNetBegin(method,isLoadMore);
		}
	}
	
	@Override
	protected Integer doInBackground(Object... params) {
		Integer req = 0;
		Context context = (Context) params[0];
		int start = (Integer) params[1];
		int count = (Integer) params[2];
		int columnId = (Integer) params[4];
		String req_body = generateRequest(start, count, columnId);
		if(req_body != null){
			String ret = NetUtils.execute(context, req_body, null);
			if(ret == null){
				req = 3;
				return req;
			}else{
				@SuppressWarnings("unchecked")
				ArrayList<ColumnData> list = (ArrayList<ColumnData>) params[3];
				String result = parse(list, ret);
				if(result == null){
					req = 2;
					return req;
				}else if("parseErr".equals(result)){
					req = 1;
					return req;
				}else{
					errMsg = result;
					req = 4;
					return req;
				}
			}
			
		}
		return req;
	}

	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(listener != null){
			listener.onNetEnd(result,errMsg, method, isLoadMore);
		}
	}
	
	private String generateRequest(int start, int count, int columnId){
		JSONObject req = new JSONObject();
		try {
			req.put("method", method);
			req.put("version", JSONMessageType.APP_VERSION);
			req.put("client", 10);
			req.put("jsession", UserNow.current().jsession);
			req.put("start", start);
			req.put("count", count);
			req.put("columnId", columnId);
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}
	
	private String parse(ArrayList<ColumnData> list, String result){
		String parseError = "parseErr";
		try {
			JSONObject response = new JSONObject(result);
			int errcode = 1;
			// A reply carrying none of the three code keys keeps errcode 1 and is handled as a
			// server error; when several keys are present, "code" is checked first and wins.
			if(response.has("code")){
				errcode = response.getInt("code");
			}else if(response.has("errcode")){
				errcode = response.getInt("errcode");
			}else if(response.has("errorCode")){
				errcode = response.getInt("errorCode");
			}
			// The session is refreshed before errcode is checked, so even a failed reply updates
			// it.
			if(response.has("jsession")){
				UserNow.current().jsession = response.getString("jsession");
			}
			if(errcode == 0){
				JSONObject content = response.getJSONObject("content");
				// Without subColumn nothing is added but the call still succeeds; items are
				// appended and the list is never cleared here, so a load-more page lands after the
				// earlier ones.
				if(content.has("subColumn")){
					JSONArray column = content.getJSONArray("subColumn");
					for(int i = 0 ; i < column.length() ; i++){
						JSONObject columnData = column.getJSONObject(i);
						ColumnData cd = new ColumnData();
						cd.id = columnData.optInt("id");
						cd.name = columnData.optString("name");
						String url_img= "http://media.example/resource";
						// A missing pic gives optString's empty string, which leaves only the
						// fixed media prefix.
						cd.pic = url_img + columnData.optString("pic");
						cd.picIcon = url_img + columnData.optString("picIcon");
						cd.intro = columnData.optString("shortIntro");
						cd.playTimes = columnData.optInt("playTimes");
						list.add(cd);
					}
				}
				return null;
			}else{
				// If msg is absent, getString throws and the method falls through to parseErr,
				// which becomes status 1.
				return response.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parseError;
	}

	
}
