/*
 * Stand-in for the wallet SDK's log helper (not served by any registry here): hands on to
 * android.util.Log.
 */
package com.baidu.apollon.utils;

import android.util.Log;

public class LogUtil
{
	public static void d(String tag, String msg)
	{
		Log.d(tag, msg);
	}
}
