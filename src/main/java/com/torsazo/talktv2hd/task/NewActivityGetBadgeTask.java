/*
 * Requests the badges newly earned in an activity and stores them on the current user.
 * doInBackground builds the JSON body with generateRequest, posts it through NetUtils.execute and
 * hands the reply to parse. It then maps the outcome to a status: 0 when the request cannot be
 * built, 3 when no reply arrives, 2 on success, 1 on an unreadable reply, and 4 on a server error
 * whose message is kept in errMsg.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ActivityNewData;
import com.torsazo.talktv2hd.data.BadgeData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewActivityGetBadgeTask extends BaseTask<ActivityNewData>{

	public NewActivityGetBadgeTask(NetConnectionListenerNew listener,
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
			// activityId is cast from the first argument, so it must be a Long; doInBackground
			// forwards params[2] here.
			jo.put("activityId", (long)params[0]);
			// userId is sent only for a logged-in user; a zero id leaves the key out entirely.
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
			// The status key is tried as code, then errcode, then errorCode. With none present
			// resultCode stays -1 and the msg lookup runs; if msg is missing too, the
			// JSONException leaves errMsg at "parseErr".
			if (jAData.has("code")) {
				resultCode = jAData.getInt("code");
			} else if (jAData.has("errcode")) {
				resultCode = jAData.getInt("errcode");
			} else if (jAData.has("errorCode")) {
				resultCode = jAData.getInt("errorCode");
			}
			
			// The session is refreshed before the result is judged, so failed replies also update
			// the stored jsession.
			if (jAData.has("jsession")) {
				UserNow.current().jsession = jAData.getString("jsession");
			}
			
			if (resultCode == 0) {
				JSONArray jaBadge;
				JSONObject content = jAData.getJSONObject("content");
				jaBadge=content.optJSONArray("newBadge");
				// When newBadge is absent, the user's existing badge list is left as it is; pd is
				// never written here.
				if(jaBadge!=null){
					List<BadgeData> lbd=new ArrayList<BadgeData>();
					for(int i=0;i<jaBadge.length();i++){
						BadgeData b=new BadgeData();
						JSONObject jbadge=jaBadge.getJSONObject(i);
						b.name=jbadge.optString("name");
						b.picPath=jbadge.optString("pic");
						lbd.add(b);
					}
					UserNow.current().setNewBadge(lbd);
				}
				errMsg = null;
			} else {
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
