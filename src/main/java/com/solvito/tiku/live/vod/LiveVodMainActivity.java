package com.solvito.tiku.live.vod;

import android.os.Bundle;

import com.solvito.newer.tiku.BaseActivity;

/** The live and recorded courses' main screen. */
public class LiveVodMainActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// No layout of its own is added, so only the base title bar shows.
		setTitle("直播点播");
	}
}
