/*
 * Fetches the detail of an expired exchanged good and writes it into the ExchangeGood given at
 * construction. onPreExecute and onPostExecute notify the listener under the fixed name
 * pastDueGoodsDetail. Between them, doInBackground builds and posts the request, and parse sets
 * the code and msg fields that onPostExecute reports.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.data.ExchangeGood;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

public class PastDueGoodsDetailTask extends AsyncTask<Object, Void, String> {
	Context context;
	NetConnectionListenerNew listener;
	private String msg;
	/**
	 * code starts at 1, so a missing reply, which skips parse, reports failure with msg still
	 * null.
	 */
	private int code = 1;
	ExchangeGood good;
	
	public PastDueGoodsDetailTask(Context context,NetConnectionListenerNew listener,ExchangeGood good){
		this.context=context;
		this.good=good;
		this.listener=listener;
	}
	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onNetBegin("pastDueGoodsDetail", false);
		}
    }
	
	@Override
	protected String doInBackground(Object... params) {
		JSONObject jo=new JSONObject();
		try {
			jo.put("method", "pastDueGoodsDetail");
			jo.put("version", "2.6.0");
			jo.put("client", "1");
			jo.put("jsession", UserNow.current().jsession);
			jo.put("userId", UserNow.current().userID);
			jo.put("userGoodsId", good.userGoodsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String result=NetUtils.execute(context, jo.toString(),"http://media.example/clientProcess.do");
		if(result!=null){
			parse(result);
		}
		return msg;
	}

	@Override
	protected void onPostExecute(String result) {
		if(listener!=null){
			listener.onNetEnd(code, msg, "pastDueGoodsDetail", false);
		}
	}
	
	private void parse(String s){
		try {
			JSONObject jsonObject=new JSONObject(s);
			// The default of 1 makes a reply without code count as a failure.
			code=jsonObject.optInt("code",1);
			msg=jsonObject.optString("msg","");
			if(code==0){
				JSONObject content=jsonObject.getJSONObject("content");
				JSONObject goodsObject=content.getJSONObject("goods");
				// picDetail is the resource base path, then the returned picDetail value, then
				// "b.jpg".
				good.picDetail="http://media.example/resource/"+goodsObject.optString("picDetail","")+"b.jpg";
				good.name=goodsObject.optString("name","");
				good.endTime=goodsObject.optString("endTime","");
				// Long times are trimmed and reformatted. For example, "YYYY-MM-DD hh:mm:ss" keeps
				// its first 16 characters, "YYYY-MM-DD hh:mm", and the dashes become slashes,
				// giving "YYYY/MM/DD hh:mm".
				if(good.endTime.length()>10){
					good.endTime=good.endTime.substring(0,16);
					good.endTime=good.endTime.replaceAll("-", "/");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
