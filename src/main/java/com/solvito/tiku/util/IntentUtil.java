package com.solvito.tiku.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvito.newer.tiku.WebViewActivity;

public class IntentUtil
{
	/** Opens the web page named by the bundle's "Url". */
	public static void startWebViewActivity(Context context, Bundle bundle)
	{
		Intent intent = new Intent(context, WebViewActivity.class);
		// All of the bundle's extras go along, but WebViewActivity reads only "Url".
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
