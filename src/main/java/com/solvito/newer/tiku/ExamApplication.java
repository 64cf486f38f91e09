package com.solvito.newer.tiku;

import android.app.Application;
import android.content.Intent;

import com.baidu.apollon.lightapp.LightAppWrapper;
import com.solvito.newer.tiku.util.BaseLightApp;
import com.solvito.tiku.service.LiveDownloadService;
import com.solvito.tiku.service.MusicPlayService;

/**
 * The app: created by Android at start, it sets the download and music services going and hands
 * the light-app host its native side.
 */
public class ExamApplication extends Application
{
	/**
	 * Set in onCreate; it is null until Android has created the app.
	 */
	private static ExamApplication instance;

	/** The current main subject; the coupon screen checks a coupon's subjects against it. */
	public static int subjectParentId;

	public static ExamApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set first, so anything started below can reach the app through getInstance.
		instance = this;
		startService(new Intent(this, LiveDownloadService.class));
		startService(new Intent(this, MusicPlayService.class));
		LightAppWrapper.getInstance().setLightAppListener(new BaseLightApp());
	}
}
