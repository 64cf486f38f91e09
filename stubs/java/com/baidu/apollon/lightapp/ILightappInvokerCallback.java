/*
 * Stand-in for the wallet SDK's light-app host (not served by any registry here): how a native
 * method answers the web page.
 */
package com.baidu.apollon.lightapp;

public interface ILightappInvokerCallback
{
	void onResult(int status, String result);
}
