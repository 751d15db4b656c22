/*
 * Requests one page of the ranking's columns and fills a DianZanRankData with the total count and
 * each column's id and name. doInBackground passes start and count to generateRequest, posts the
 * body through NetUtils.execute, and lets parse fill the data. It returns 0, 3, 2, 1 or 4 for no
 * body, no reply, success, parse failure and server error, with the server's text kept in errMsg.
 * A returned jsession overwrites the one in UserNow.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.DianZanData;
import com.torsazo.talktv2hd.data.DianZanRankData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDianZanRankTask extends BaseTask<DianZanRankData>{

	public GetDianZanRankTask(NetConnectionListenerNew listener, String method, boolean isLoadMore) {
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
			// params[0] and params[1] are stored as they are, so whatever boxed type the caller
			// passes is what the JSON carries.
			req.put("first", params[0]);
			req.put("count", params[1]);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(DianZanRankData data, String result) {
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
				// totalCount falls back to 0 when absent, and DianZanDatas is rebuilt on every
				// parse, so it holds only this page.
				data.total = content.optInt("totalCount");
				JSONArray jarr=content.optJSONArray("column");
				data.DianZanDatas= new ArrayList<DianZanData>();
				for(int i = 0; jarr != null && i < jarr.length() ; i++){
					DianZanData dzd = new DianZanData();
					JSONObject json = jarr.getJSONObject(i);
					dzd.id = json.optLong("id");
					dzd.name = json.optString("name");
					data.DianZanDatas.add(dzd);
				}
			
				return null;
			}else{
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
		int start = (Integer) params[2];
		int count = (Integer) params[3];
		String req_body = generateRequest(start, count);
		if(req_body != null){
			String ret = NetUtils.execute(context, req_body, null);
			if(ret == null){
				req = 3;
				return req;
			}else{
				
				DianZanRankData dianZanRankData = (DianZanRankData) params[1];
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
