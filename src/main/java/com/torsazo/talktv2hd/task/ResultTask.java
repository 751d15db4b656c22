/*
 * Base for AsyncTasks that return a string. Subclasses produce the string in doInBackground, and
 * the UI-thread callbacks report begin, cancel and end to the listener under the method name given
 * at construction.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.JSONParser;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;

/**
 * 结果为字符串的任务：开始、取消时通知 listener，结束时把结果交给 onNetEnd(result, method)
 * (监听者抛出的异常只打印)
 */
public abstract class ResultTask extends AsyncTask<Object, Void, String> {

	protected final String method;
	protected final NetConnectionListener listener;

	public ResultTask(NetConnectionListener listener, String method) {
		this.listener = listener;
		this.method = method;
	}

	/** 发送 request，应答交给 parser 解析 ("" = 成功)；无应答时为 null */
	static String parse(Context context, String request, JSONParser parser) {
		String data = NetUtils.execute(context, request, null);
		// A null from NetUtils.execute skips the parser, so callers can tell no reply apart from a
		// parsed one.
		return data == null ? null : parser.parse(data);
	}

	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method);
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		listener.onCancel(method);
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		// The catch keeps a listener failure from propagating out of the callback; super runs
		// either way.
		try {
			listener.onNetEnd(result, method);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
