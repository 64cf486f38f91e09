/*
 * Stand-in for the WeChat SDK (its served package has another name; sign-in and pay services are
 * not rebuilt): the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI
{
	boolean registerApp(String appId);

	/** The installed WeChat's API level, 0 when WeChat is not installed. */
	int getWXAppSupportAPI();
}
