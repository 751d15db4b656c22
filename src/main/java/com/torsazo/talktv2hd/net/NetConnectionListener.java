/*
 * Callbacks for one network request named by a tag, covering start, end with a result and optional
 * error code, and cancel.
 */
package com.torsazo.talktv2hd.net;

public interface NetConnectionListener {
	void onNetBegin(String tag) ;
	
	void onNetEnd(String tag, String result, int errorCode) ;

	void onNetEnd(String tag, String result) throws Exception;

	void onCancel(String tag);
}
