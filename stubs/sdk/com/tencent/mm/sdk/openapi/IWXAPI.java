// Stand-in for WeChat's open SDK interface IWXAPI: the one call the app makes.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean isWXAppInstalled();
}
