/*
 * Stand-in for the sign-in SDK (not served by any registry here; sign-in is not rebuilt): nobody
 * is ever signed in, so a login sync finds no session.
 */
package com.baidu.sapi2;

import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.Web2NativeLoginResult;

public class SapiAccountService
{
	public void web2NativeLogin(Web2NativeLoginCallback callback, boolean forceSync)
	{
		callback.onStart();
		callback.onBdussEmpty(new Web2NativeLoginResult(Web2NativeLoginResult.BDUSS_EMPTY, "nobody is signed in"));
		callback.onFinish();
	}
}
