package com.solvito.tiku.util;

import com.solvito.newer.tiku.ExamApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils
{
	/**
	 * A cached pool: each task gets a thread at once, and idle threads are reused.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	/** Runs the task on the app's shared background pool. */
	public static void executeTask(Runnable task)
	{
		pool.execute(task);
	}

	/** The last part of the app's package name, which tells the app's flavour, e.g. "wantiku". */
	public static String getPackageName1()
	{
		String packageName = ExamApplication.getInstance().getPackageName();
		// A name with no dot comes back whole, since lastIndexOf gives -1.
		return packageName.substring(packageName.lastIndexOf('.') + 1);
	}
}
