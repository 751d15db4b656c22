/*
 * Loads the recommended programs for a column into a ColumnCollection. The constructor keeps the
 * listener, the load-more flag and the collection. doInBackground takes a Context and an Integer
 * column id, builds the request with make, posts it, and lets parse fill cc. The status (3 for no
 * reply, 2 for success, 1 for a parse error, 4 for an error message) goes with errMsg to the
 * listener in onPostExecute.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.ColumnCollection;
import com.torsazo.talktv2hd.data.ColumnProgramData;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecdColumnProgramListTask extends AsyncTask<Object, Integer, Integer>{
	private final String method = "recommendColumnProgram";
	private String errMsg;
	private final String TAG = "recommendColumnProgram";
	private NetConnectionListenerNew listener;
	private boolean isLoadMore;
	private ColumnCollection cc;
	public RecdColumnProgramListTask(NetConnectionListenerNew listener,
			boolean isLoadMore, ColumnCollection cc, int relateid) {
		this.listener = listener;
		this.isLoadMore = isLoadMore;
		this.cc = cc;
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(listener!=null)
		listener.onNetBegin(method, isLoadMore);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Context context = (Context) params[0];
		// params[1] must be an Integer, which is unboxed to the column id.
		int columnId = (Integer) params[1];
		
		String s = make(columnId);
		if (s != null) {
			String result = NetUtils.execute(context, s, null);
			if (result == null) {
				return 3;
			}
			
			String errMsg = parse(result);
			if (errMsg == null) {
				return 2;
			} else if ("parseErr".equals(errMsg)) {
				return 1;
			} else {
				this.errMsg = errMsg;
				return 4;
			}
		} else {
			return 2;
		}
	}
	
	@Override
	protected void onCancelled() {
		listener.onCancel(method);
		if(OtherCacheData.current().isDebugMode) Log.e(TAG, "canceled");
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if(listener!=null)
		listener.onNetEnd(result, errMsg, method, isLoadMore);
		super.onPostExecute(result);
	}
	private String make(int columnId) {
		JSONObject holder = new JSONObject();
		
		try {
			holder.put("method", method);
			holder.put("version", JSONMessageType.APP_VERSION);
			holder.put("client", 10);
			holder.put("columnId", columnId);
			holder.put("jsession", UserNow.current().jsession);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return holder.toString();
	}
	
	protected String parse(String s) {
		// errMsg starts null, and JSON failures set a fixed retry message. As a result, parse
		// never returns "parseErr", and a malformed reply gives status 4 carrying that message.
		String errMsg = null;
		int resultCode = -1;

		try {
			JSONObject jAData = new JSONObject(s);
			
			// Only code and errcode are checked; with neither present, resultCode stays -1 and the
			// msg field is read as the error.
			if (jAData.has("code")) {
				resultCode = jAData.getInt("code");
			} else if (jAData.has("errcode")) {
				resultCode = jAData.getInt("errcode");
			}
			if (jAData.has("jsession")) {
				UserNow.current().jsession = jAData.getString("jsession");
			}
			if (resultCode == 0) {
				JSONObject room = jAData.getJSONObject("content");
				// relatedColumnId is read as a long and narrowed to int; a missing key gives 0.
				cc.relateid = (int) room.optLong("relatedColumnId");
				List<ColumnProgramData> list=new ArrayList<ColumnProgramData>();
				// A missing program array throws and is caught below. In that case cc keeps its
				// previous program list, but relateid has already been set.
				JSONArray liveProgram = room.getJSONArray("program");
				for(int i=0;i<liveProgram.length();i++){
					ColumnProgramData program=new ColumnProgramData();
					JSONObject data=liveProgram.getJSONObject(i);
					program.id=data.optInt("id");
					program.name=data.optString("name");
					program.intro=data.optString("shortIntro");
					// Each picture path is appended to the fixed resource base; an empty value
					// leaves only the base.
					program.pic="http://media.example/resource"+data.optString("pic");
					program.picv="http://media.example/resource"+data.optString("picv");
					program.pich="http://media.example/resource"+data.optString("pich");
					program.doubanPoint=data.optString("doubanPoint");
					program.updateName=data.optString("updateName");
					list.add(program);
				}
				// The collection's programs are replaced only after every entry has parsed, so one
				// bad entry leaves the old list in place.
				cc.setColumnProgramDatas(list);
			} else {
				errMsg = jAData.getString("msg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			errMsg = "网络繁忙，请稍后重试";
		}

		return errMsg;
	}
}
