/*
 * Sends one GET to the head-master counter URL filled with the id and the action type, ignores the
 * answer, and only logs a failure.
 */
package com.solvito.tiku.util;

import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;

/** Reports an action on a head master to the backend's counter: 1 copied, 2 WeChat opened. */
public class MasterIdCountRunnable implements Runnable
{
	private final int masterId;
	private final int type;

	public MasterIdCountRunnable(int masterId, int type)
	{
		this.masterId = masterId;
		this.type = type;
	}

	@Override
	public void run()
	{
		String url = String.format(ExamApplication.getInstance().getString(R.string.url_MasterIdCount),
				masterId, type);
		try
		{
			// This blocks on the network, so run it off the main thread, for example through
			// Utils.executeTask.
			new HttpDownload(url).getContent();
		}
		catch (Exception e)
		{
			Log.w("MasterIdCount", "count not sent: " + url, e);
		}
	}
}
