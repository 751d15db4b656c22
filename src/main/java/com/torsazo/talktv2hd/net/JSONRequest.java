/*
 * Base for the request builders here; each make() returns a complete JSON body as text.
 */
package com.torsazo.talktv2hd.net;

/**
 * 请求：make() 返回要发送的 JSON 文本
 */
public abstract class JSONRequest {
	public abstract String make();
}
