/*
 * Sends a shake request for an activity and records the prize result in the ActivityNewData passed
 * as params[1]. doInBackground builds the body from the activity id, posts it and lets parse fill
 * pd.rewardLevel and pd.good. The returned status follows the shared scheme: 0 for an unbuilt
 * request, 3 for no reply, 2 for success, 1 for an unreadable reply and 4 for a server error.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ActivityNewData;
import com.torsazo.talktv2hd.data.Good;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

public class NewActivityShakeTask extends BaseTask<ActivityNewData>{

	public NewActivityShakeTask(NetConnectionListenerNew listener,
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
			
			if (resultCode == 0) {
				JSONObject content = jAData.getJSONObject("content");
				// optInt yields 0 when rewardLevel is absent, so a reply without it is treated as
				// no prize.
				pd.rewardLevel=content.optInt("rewardLevel");
				// A fresh Good replaces any earlier one on every successful shake, so callers
				// should read pd.good only after status 2.
				pd.good=new Good();
				if(pd.rewardLevel==0)
					pd.good.name="未中奖";
				else{
					pd.good.id=content.optLong("goodsId");
					pd.good.name=content.optString("goodsName");
					pd.good.pic=content.optString("goodsPic");
				}
				errMsg = null;
			} else {
				// A failure code with no msg throws here, and the catch leaves errMsg at
				// "parseErr".
				errMsg = jAData.getString("msg");
			}
		} catch (JSONException e) {
			// do nothing
		}
		return errMsg;
	}
	
	@Override
	protected Integer doInBackground(Object... params) {
		Context context = (Context) params[0];
		// params[2] must be a Long; a boxed Integer would fail the cast.
		long activityId = (long) params[2];
		
		String s = generateRequest(activityId);
		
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
