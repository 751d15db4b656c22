/*
 * Base for AsyncTasks that build a JSON request, send it through NetUtils.execute and parse the
 * reply into an object the caller supplies, then report a status code to a
 * NetConnectionListenerNew. Subclasses implement generateRequest and parse, and their
 * doInBackground usually calls run, which maps the outcome to the code. errMsg is filled only for
 * code 4 and goes to onNetEnd with the method and isLoadMore given at construction. The listener
 * is called on the UI thread before, after or on cancel, and may be null.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带状态码的网络任务：doInBackground 返回 0 请求错误、1 解析错误、2 成功、3 无应答、4 服务器报错 (errMsg)
 */
public abstract class BaseTask<T> extends AsyncTask<Object, Integer, Integer> {
	protected NetConnectionListenerNew listener;
	protected String method;
	protected boolean isLoadMore;
	/**
	 * Stays null unless run records a server msg; onPostExecute passes it along whatever the code.
	 */
	protected String errMsg = null;

	public BaseTask(NetConnectionListenerNew listener, String method, boolean isLoadMore) {
		this.listener = listener;
		this.method = method;
		this.isLoadMore = isLoadMore;
	}

	/** 请求体，构造失败返回 null */
	public abstract String generateRequest(Object... params);

	/** 成功返回 null，解析错误返回 "parseErr"，否则返回服务器的 msg */
	public abstract String parse(T data, String response);

	/** 请求体的公共部分：method、version、client 10、jsession */
	protected void header(JSONObject jo, String version) throws JSONException {
		jo.put("method", method);
		jo.put("version", version);
		jo.put("client", 10);
		jo.put("jsession", UserNow.current().jsession);
	}

	/** 只带 method、version、client 10、jsession 的请求体，构造失败返回 null */
	protected String envelope(String version) {
		JSONObject jo = new JSONObject();
		try {
			header(jo, version);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jo.toString();
	}

	/** 只有状态的应答：成功返回 null，否则返回服务器的 msg，解析错误返回 "parseErr" */
	protected static String parseStatus(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Code 0 means success. Any other code takes the msg field, and if msg is missing the
			// throw becomes "parseErr".
			return ResultParser.code(json) == 0 ? null : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			return "parseErr";
		}
	}

	/** 发送 request (null 为请求错误)，应答交给 parse(data, ...)，返回上面的状态码 */
	@SuppressWarnings("unchecked")
	protected Integer run(Context context, String request, Object data) {
		// The checks run in order: a null request gives 0, no response gives 3, and then parse's
		// answer gives 2, 1 or 4.
		if (request == null) {
			return 0;
		}
		String response = NetUtils.execute(context, request, null);
		if (response == null) {
			return 3;
		}
		// The cast is not checked at runtime, so data of the wrong type fails only when parse uses
		// it.
		String msg = parse((T) data, response);
		if (msg == null) {
			return 2;
		} else if ("parseErr".equals(msg)) {
			return 1;
		}
		errMsg = msg;
		return 4;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onNetBegin(method, isLoadMore);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onNetEnd(result, errMsg, method, isLoadMore);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// AsyncTask calls onCancelled instead of onPostExecute, so a cancelled task sends onCancel
		// and never onNetEnd.
		if (listener != null) {
			listener.onCancel(method);
		}
	}
}
