/*
 * Stand-in for the wallet SDK's light-app host (not served by any registry here): the native side
 * that the host calls, with the members the app implements only.
 */
package com.baidu.apollon.lightapp;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.Set;

public interface ILightAppListener
{
	void syncLoginStatus(Context context, String nativeBduss);

	boolean getCurrentLocation(LightAppWrapper.ILocationCallback locationCallback);

	boolean callShare(Activity activity, Map<String, String> params, ILightappInvokerCallback callback);

	boolean shouldSyncToNative();

	boolean showShare();

	void lightappInvoke(Context context, String method, ILightappInvokerCallback callback);

	Set<String> getMethodList();
}
