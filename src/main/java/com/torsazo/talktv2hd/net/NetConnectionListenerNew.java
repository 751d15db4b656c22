/*
 * Callbacks for network requests, covering start with a cache flag, three end variants carrying a
 * result, error code, error message or request flag, and cancel by tag.
 */
package com.torsazo.talktv2hd.net;

public interface NetConnectionListenerNew {
	void onNetBegin(String tag, boolean cache) ;
	
	void onNetEnd(String tag, String result, int errorCode) ;
	
	void onNetEnd(String result, String errorMessage) ;

	void onNetEnd(int code, String result, String errorMessage ,boolean isRequest) ;

	void onCancel(String tag);
}
