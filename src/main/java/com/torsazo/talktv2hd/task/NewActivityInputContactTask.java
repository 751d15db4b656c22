/*
 * Submits a contact number for an activity. It uses the same flow and status values as the other
 * activity tasks: generateRequest builds the body, NetUtils.execute posts it, and parse checks the
 * reply. doInBackground returns 0, 3, 2, 1 or 4 for an unbuilt request, no reply, success, an
 * unreadable reply or a server error with its message stored.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ActivityNewData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

public class NewActivityInputContactTask extends BaseTask<ActivityNewData>{

	public NewActivityInputContactTask(NetConnectionListenerNew listener,
			String method, boolean isLoadMore) {
		super(listener, method, isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jo=new JSONObject();
		try {
			jo.put("method", method);
			jo.put("client", 10);
			jo.put("version", "1.0.0");
			jo.put("jsession", UserNow.current().jsession);
			jo.put("activityId", (long)params[0]);
			if(UserNow.current().userID!=0)
			jo.put("userId", UserNow.current().userID);
			jo.put("imei", UserNow.current().imei);
			// contactNumber comes from the second argument, which doInBackground fills from
			// params[3]; a non-String value there throws ClassCastException.
			jo.put("contactNumber", (String)params[1]);
		}catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jo.toString();
	}

	@Override
	public String parse(ActivityNewData pd,String s) {
		String errMsg = "parseErr";
		int resultCode = -1;
		try {
			JSONObject jAData = new JSONObject(s);
			if (jAData.has("code")) {
				resultCode = jAData.getInt("code");
			} else if (jAData.has("errcode")) {
				resultCode = jAData.getInt("errcode");
			} else if (jAData.has("errorCode")) {
				resultCode = jAData.getInt("errorCode");
			}
			
			if (jAData.has("jsession")) {
				UserNow.current().jsession = jAData.getString("jsession");
			}
			
			// A successful reply carries nothing to read here; only the status code and the
			// refreshed session matter.
			if (resultCode == 0) {
				
				errMsg = null;
			} else {
				// If msg is absent, getString throws and errMsg stays "parseErr", so the caller
				// sees status 1 instead of 4.
				errMsg = jAData.getString("msg");
			}
		} catch (JSONException e) {
			// do nothing
		}
		return errMsg;
	}
	

	
	@Override
	protected Integer doInBackground(Object... params) {
		// Argument layout is: params[0] Context, params[1] ActivityNewData passed to parse,
		// params[2] a Long activity id and params[3] the String contact number.
		Context context = (Context) params[0];
		long activityId = (long) params[2];
		String inputContent=(String)params[3];
		
		String s = generateRequest(activityId,inputContent);
		
		if (s != null) {
			String result = NetUtils.execute(context, s, null);
			
			if (result == null) {
				return 3;
			}
			ActivityNewData pd = (ActivityNewData) params[1];
			String errMsg;
			if ((errMsg = parse(pd, result)) == null) {
				return 2;
			} else if ("parseErr".equals(errMsg)) {
				return 1;
			} else {
				this.errMsg = errMsg;
				return 4;
			}
		} else {
			return 0;
		}
	}
}
