/*
 * Stand-in for the live-class SDK (not served by any registry here): its log hands on to
 * android.util.Log.
 */
package com.gensee.utils;

import android.util.Log;

public class GenseeLog
{
	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}
}
