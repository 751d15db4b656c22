/*
 * Fetches the ranked programs of one column by its id and stores them in a DianZanColumnData.
 * doInBackground builds the body with generateRequest, sends it through NetUtils.execute and hands
 * the reply to parse. The outcome maps to 0 (no body), 3 (no network reply), 2 (success), 1 (parse
 * failure) or 4 (server error, with the text in errMsg). A jsession in the reply replaces the one
 * held by UserNow.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.DianZanColumnData;
import com.torsazo.talktv2hd.data.DianZanItemData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDianZanRankListTask extends BaseTask<DianZanColumnData> {

	public GetDianZanRankListTask(NetConnectionListenerNew listener, String method, boolean isLoadMore) {
		super(listener, method, isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {

		JSONObject req = new JSONObject();
		try {
			req.put("method", method);
			req.put("client", 10);
			req.put("version", "2.5.4");
			req.put("jsession", UserNow.current().jsession);
			req.put("columnId", params[0]);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	
}

	@Override
	public String parse(DianZanColumnData data, String result) {
		String parseError = "parseErr";
		try {
			JSONObject response = new JSONObject(result);
			int errcode = 1;
			if(response.has("code")){
				errcode = response.getInt("code");
			}else if(response.has("errcode")){
				errcode = response.getInt("errcode");
			}else if(response.has("errorCode")){
				errcode = response.getInt("errorCode");
			}
			if(response.has("jsession")){
				UserNow.current().jsession = response.getString("jsession");
			}
			if(errcode == 0){
				JSONObject content = response.getJSONObject("content");
				data.columnId = content.optLong("columnId");
				JSONArray jarr=content.optJSONArray("columnProgram");
				// The item list is replaced rather than appended to, so each call keeps only this
				// reply's programs; a missing columnProgram array leaves the list empty, and the
				// call still succeeds.
				data.dianzanitemdatas= new ArrayList<DianZanItemData>();
				for(int i = 0; jarr != null && i < jarr.length() ; i++){
					DianZanItemData dzd = new DianZanItemData();
					JSONObject json = jarr.getJSONObject(i);
					dzd.id = json.optLong("id");
					dzd.name = json.optString("name");
					dzd.ptypeId = json.optInt("ptypeId");
					dzd.topicId = json.optLong("topicId");
					dzd.shortIntro = json.optString("shortIntro");
					dzd.updateName = json.optString("updateName");
					dzd.playTimes = json.optInt("playTimes");
					dzd.pic = json.optString("pic");
					dzd.picPad = json.optString("picPad");
					dzd.picStb = json.optString("picStb");
					// optDouble returns NaN when doubanPoint is absent, and the cast keeps that as
					// Float.NaN.
					dzd.doubanPoint = (float) json.optDouble("doubanPoint");
					dzd.monthGoodCount = json.optInt("monthGoodCount");
					data.dianzanitemdatas.add(dzd);
				}
			
				return null;
			}else{
				// A missing msg makes getString throw, which turns the reply into parseErr.
				return response.getString("msg");
			}
		} catch (JSONException e) {
		}
		return parseError;	
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Integer req = 0;
		Context context = (Context) params[0];
		long colunmid =(Long) params[2];
		String req_body = generateRequest(colunmid);
		if(req_body != null){
			String ret = NetUtils.execute(context, req_body, null);
			if(ret == null){
				req = 3;
				return req;
			}else{
				
				DianZanColumnData dianZanRankData = (DianZanColumnData) params[1];
				String result = parse(dianZanRankData, ret);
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

}
