package com.solvito.tiku.live.vod;

import java.io.Serializable;

/** A live or recorded course, handed to its detail screen. */
public class AllLiveVodInfo implements Serializable
{
	/**
	 * Null until set; Serializable, so the info can travel as an Intent extra.
	 */
	private String webcastCourseId;

	public String getWebcastCourseId()
	{
		return webcastCourseId;
	}

	public void setWebcastCourseId(String webcastCourseId)
	{
		this.webcastCourseId = webcastCourseId;
	}
}
