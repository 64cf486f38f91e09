/*
 * Stand-in for the WeChat SDK (its served package has another name; sign-in and pay services are
 * not rebuilt): it answers from the package manager, with the installed WeChat's version code as
 * its API level.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public class WXAPIFactory
{
	public static IWXAPI createWXAPI(final Context context, String appId)
	{
		return new IWXAPI()
		{
			@Override
			public boolean registerApp(String appId)
			{
				// Ignores appId; WeChat's SDK registers it.
				return getWXAppSupportAPI() > 0;
			}

			@Override
			public int getWXAppSupportAPI()
			{
				try
				{
					return context.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode;
				}
				catch (PackageManager.NameNotFoundException e)
				{
					return 0;
				}
			}
		};
	}
}
