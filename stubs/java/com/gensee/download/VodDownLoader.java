/*
 * Stand-in for the live-class SDK's recording downloader (not served by any registry here): a
 * small working replacement with the members the app calls. One downloader per process fetches
 * the queued recordings one at a time over HTTP on a worker thread and reports to its listener
 * from that thread.
 *
 * Where a recording comes from: the system property "gensee.vod.url" when set, else the app's
 * string resource "url_VodDownload"; either is a URL with %s for the recording's id. The server's
 * headers Vod-Subject and Vod-Nickname (URL-encoded UTF-8) give the entry's subject and nickname.
 */
package com.gensee.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VodDownLoader
{
	public interface OnDownloadListener
	{
		void onDLPrepare(String downLoadId);

		void onDLStart(String downLoadId);

		void onDLPosition(String downLoadId, int percent);

		void onDLFinish(String downLoadId, String localPath);

		void onDLStop(String downLoadId);

		void onDLError(String downLoadId, int errorCode);
	}

	/** Error code of a download that failed on I/O rather than with an HTTP status. */
	private static final int ERROR_IO = -1;

	private static VodDownLoader instance;

	private final Context context;
	private volatile OnDownloadListener listener;
	private volatile File folder;
	private final List<VodDownLoadEntity> entries = new ArrayList<VodDownLoadEntity>();
	private final LinkedList<String> queue = new LinkedList<String>();
	private boolean autoDownloadNext;
	/** The worker's run; release() ends it by starting a new one. */
	private Object run = new Object();
	private boolean working;
	private String runningId;
	private boolean stopRunning;
	private HttpURLConnection connection;

	private VodDownLoader(Context context)
	{
		this.context = context.getApplicationContext();
	}

	/** The process's downloader, now reporting to the listener; a null folder is the app's files folder. */
	public static synchronized VodDownLoader instance(Context context, OnDownloadListener listener, String folder)
	{
		if (instance == null)
		{
			instance = new VodDownLoader(context);
		}
		instance.listener = listener;
		instance.folder = folder == null ? context.getFilesDir() : new File(folder);
		return instance;
	}

	public synchronized void setAutoDownloadNext(boolean autoDownloadNext)
	{
		this.autoDownloadNext = autoDownloadNext;
	}

	/** 5 for an empty id, 1 when it is queued or running already, else 0: queued. */
	public synchronized int download(String downLoadId)
	{
		if (downLoadId == null || downLoadId.isEmpty())
		{
			return 5;
		}
		if (queue.contains(downLoadId) || downLoadId.equals(runningId))
		{
			return 1;
		}
		VodDownLoadEntity entry = find(downLoadId);
		if (entry == null)
		{
			entry = new VodDownLoadEntity();
			entry.downLoadId = downLoadId;
			entries.add(entry);
		}
		entry.nStatus = VodDownLoadStatus.WAIT.getStatus();
		entry.nPercent = 0;
		queue.add(downLoadId);
		if (!working)
		{
			startWorker();
		}
		return 0;
	}

	public void stop(String downLoadId)
	{
		synchronized (this)
		{
			if (downLoadId != null && downLoadId.equals(runningId))
			{
				// The worker reports the stop once its connection is closed.
				stopRunning = true;
				if (connection != null)
				{
					connection.disconnect();
				}
				return;
			}
			if (!queue.remove(downLoadId))
			{
				return;
			}
			find(downLoadId).nStatus = VodDownLoadStatus.STOP.getStatus();
		}
		listener.onDLStop(downLoadId);
	}

	/** Drops the entries and their files. */
	public synchronized void delete(List<String> downLoadIds)
	{
		if (downLoadIds == null)
		{
			return;
		}
		for (String id : downLoadIds)
		{
			if (id.equals(runningId))
			{
				endRun();
			}
			queue.remove(id);
			VodDownLoadEntity entry = find(id);
			if (entry != null)
			{
				entries.remove(entry);
				if (entry.localPath != null)
				{
					new File(entry.localPath).delete();
				}
			}
		}
		if (!working && !queue.isEmpty())
		{
			startWorker();
		}
	}

	public synchronized List<VodDownLoadEntity> getDownloadList()
	{
		return new ArrayList<VodDownLoadEntity>(entries);
	}

	/** Ends the worker; the list stays, with each entry in the state it had. */
	public synchronized void release()
	{
		queue.clear();
		endRun();
	}

	private void endRun()
	{
		run = new Object();
		working = false;
		runningId = null;
		if (connection != null)
		{
			connection.disconnect();
		}
	}

	private VodDownLoadEntity find(String downLoadId)
	{
		for (VodDownLoadEntity entry : entries)
		{
			if (entry.downLoadId.equals(downLoadId))
			{
				return entry;
			}
		}
		return null;
	}

	private void startWorker()
	{
		working = true;
		final Object myRun = run;
		new Thread("VodDownLoader")
		{
			@Override
			public void run()
			{
				while (true)
				{
					VodDownLoadEntity entry;
					synchronized (VodDownLoader.this)
					{
						if (myRun != VodDownLoader.this.run)
						{
							return;
						}
						if (queue.isEmpty())
						{
							working = false;
							return;
						}
						runningId = queue.removeFirst();
						stopRunning = false;
						entry = find(runningId);
						entry.nStatus = VodDownLoadStatus.BEGIN.getStatus();
					}
					fetch(entry, myRun);
					synchronized (VodDownLoader.this)
					{
						if (myRun != VodDownLoader.this.run)
						{
							return;
						}
						runningId = null;
						connection = null;
						if (!autoDownloadNext)
						{
							working = false;
							return;
						}
					}
				}
			}
		}.start();
	}

	/** Fetches one recording and tells the listener how it went, unless its run was ended. */
	private void fetch(VodDownLoadEntity entry, Object myRun)
	{
		String id = entry.downLoadId;
		listener.onDLPrepare(id);
		File file = new File(folder, id);
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(String.format(baseUrl(), URLEncoder.encode(id, "UTF-8"))).openConnection();
			synchronized (this)
			{
				if (myRun != run)
				{
					return;
				}
				if (stopRunning)
				{
					throw new IOException("stopped before it started");
				}
				connection = conn;
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
			{
				finish(entry, myRun, VodDownLoadStatus.FAILED, code);
				return;
			}
			synchronized (this)
			{
				entry.nLength = conn.getContentLengthLong();
				entry.vodSubject = header(conn, "Vod-Subject");
				entry.nickName = header(conn, "Vod-Nickname");
				entry.nStatus = VodDownLoadStatus.START.getStatus();
			}
			listener.onDLStart(id);
			folder.mkdirs();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file))
			{
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, n);
					done += n;
					int percent = entry.nLength > 0 ? (int) (done * 100 / entry.nLength) : 0;
					if (percent > entry.nPercent)
					{
						entry.nPercent = percent;
						listener.onDLPosition(id, percent);
					}
				}
			}
			synchronized (this)
			{
				entry.nPercent = 100;
				entry.localPath = file.getAbsolutePath();
			}
			finish(entry, myRun, VodDownLoadStatus.FINISH, 0);
		}
		catch (IOException e)
		{
			finish(entry, myRun, VodDownLoadStatus.FAILED, ERROR_IO);
		}
	}

	private void finish(VodDownLoadEntity entry, Object myRun, VodDownLoadStatus status, int errorCode)
	{
		synchronized (this)
		{
			if (myRun != run)
			{
				return;
			}
			if (stopRunning)
			{
				status = VodDownLoadStatus.STOP;
			}
			entry.nStatus = status.getStatus();
		}
		if (status == VodDownLoadStatus.FINISH)
		{
			listener.onDLFinish(entry.downLoadId, entry.localPath);
		}
		else if (status == VodDownLoadStatus.STOP)
		{
			listener.onDLStop(entry.downLoadId);
		}
		else
		{
			listener.onDLError(entry.downLoadId, errorCode);
		}
	}

	private String baseUrl()
	{
		String url = System.getProperty("gensee.vod.url");
		if (url != null)
		{
			return url;
		}
		return context.getString(context.getResources().getIdentifier("url_VodDownload", "string", context.getPackageName()));
	}

	private static String header(HttpURLConnection conn, String name) throws IOException
	{
		String value = conn.getHeaderField(name);
		return value == null ? "" : URLDecoder.decode(value, "UTF-8");
	}
}
