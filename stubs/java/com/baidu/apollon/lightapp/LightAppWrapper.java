/*
 * Stand-in for the wallet SDK's light-app host (not served by any registry here): it keeps the
 * native side that the app hands it.
 */
package com.baidu.apollon.lightapp;

import com.baidu.apollon.lightapp.datamodel.LightAppLocationModel;

public class LightAppWrapper
{
	private static final LightAppWrapper instance = new LightAppWrapper();
	private ILightAppListener lightAppListener;

	public interface ILocationCallback
	{
		void onReceiveLocation(LightAppLocationModel location);
	}

	public static LightAppWrapper getInstance()
	{
		return instance;
	}

	public void setLightAppListener(ILightAppListener listener)
	{
		lightAppListener = listener;
	}

	public ILightAppListener getLightAppListener()
	{
		return lightAppListener;
	}
}
