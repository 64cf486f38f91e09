/*
 * Plays one audio source at a time through a single MediaPlayer, taking commands only from
 * broadcasts and reporting back the same way. The receiver maps PLAY, PAUSE, STOP, SEEKTO and
 * STOP_SERVICE onto play, pause, stop, seekTo and stopSelf. Player listeners broadcast playing
 * state with duration, buffering percent and completion. A worker thread broadcasts the position
 * once a second while the player plays and otherwise waits on itself. play, seekTo, onPrepared and
 * onDestroy call notify on it to wake it. currentPath, totalDuration, startMills, isFromAnaly and
 * currentPrecent are shared between the receiver, the listeners and seekTo.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.solvito.newer.tiku.tools.GlobalConsts;

public class MusicPlayService extends Service
{
	private MediaPlayer player;

	/**
	 * With newMedia false and isPause true it resumes; every other case reloads currentPath from
	 * the start. An empty path leaves the player reset and returns before isPause is cleared and
	 * before the worker is woken.
	 */
	public void play(boolean newMedia)
	{		
		/*
		 * 处于暂停状态且不是新媒体时继续播放,否则重新加载当前路径
		 */
		if (isPause && !newMedia)
		{
			player.start();

		}
		else
		{
			try
			{
				player.reset();
				if (currentPath.equals(""))
					return;
				// Resetting the buffered percent to 0 means a stream accepts no seek until
				// onBufferingUpdate reports progress.
				currentPrecent = 0;
				player.setDataSource(currentPath);
				player.setAudioStreamType (AudioManager.STREAM_MUSIC); 
				
				// Paths containing "http", https included, prepare asynchronously, and onPrepared
				// starts playback. Local files prepare and start in this thread.
				if(currentPath.contains("http")==true){
					player.prepareAsync();
				}else{
					// prepare blocks the calling thread until the file is ready, so start can
					// follow at once.
					player.prepare();  //播放本地文件
					player.start();
				}
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A source that fails to load ends playback, as a player error does.
				Intent i = new Intent(
						GlobalConsts.ACTION_PLAY_STATE);
				i.putExtra(GlobalConsts.EXTRA_PLAY_STATE, GlobalConsts.STATE_OVER);
				sendBroadcast(i);
			}

		}
		isPause = false;
		// The worker loops only while the player is playing; after prepareAsync it is not playing
		// yet, so the worker waits again until onPrepared notifies it.
		synchronized (workThread)
		{
			try
			{
				workThread.notify();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing when the player is not playing, so isPause keeps its previous value.
	 */
	public void pause()
	{
		if (player.isPlaying())
		{
			player.pause();
			isPause = true;
		}
	}

	/**
	 * Clearing isPause sends a later PLAY with newMedia false into the reload branch, which
	 * prepares the source again, as a stopped MediaPlayer cannot simply start.
	 */
	public void stop()
	{
		player.stop();
		isPause = false;
	}

	/**
	 * A seek is accepted only inside the buffered range. For example, totalDuration 200000 at 50%
	 * buffered gives bufferedTime 100000, so a seek to 150000 is ignored.
	 */
	public void seekTo(int time)
	{
		// bufferedTime: 已缓冲到的位置, totalTime: 总时长
		int bufferedTime=totalDuration*currentPrecent/100;
		int totalTime=totalDuration;
		
		if(isFromAnaly){
			// For the analysis source the range also counts the startMills offset. With 60000 +
			// 20000 at 50%, bufferedTime is 40000 and totalTime is 80000.
			bufferedTime=(totalDuration+startMills)*currentPrecent/100;
			totalTime=totalDuration+startMills;
		}
		
		// A local file counts as fully buffered: with totalTime 200000, any seek from 0 up to
		// 199999 is accepted.
		if(!currentPath.contains("http")){
			bufferedTime = totalTime;
		}
		
		
		// A time equal to totalTime is rejected, as is any negative time.
		if (time >= 0 && time < totalTime
				&& time < bufferedTime)
		{
			player.seekTo(time);
			// Seeking while paused also resumes playback and wakes the progress thread.
			if (isPause)
			{
				player.start();
				isPause = false;
				synchronized (workThread)
				{
					try
					{
						workThread.notify();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * True only between a successful pause() and the next play, accepted seek or stop.
	 */
	private boolean isPause;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * Buffering percent from 0 to 100, set by onBufferingUpdate and read by seekTo.
	 */
	private int currentPrecent = 0;
	private Thread workThread;
	/**
	 * Cleared by STOP_SERVICE and onDestroy to end the per-second progress broadcasts.
	 */
	private boolean needUpdate;
	/**
	 * Cleared only in onDestroy; it ends the worker's outer loop.
	 */
	private boolean isLooper;

	@Override
	public void onCreate()
	{
		super.onCreate();
		isPause = false;
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{

			@Override
			public void onCompletion(MediaPlayer mp)
			{
				Intent i = new Intent(
						GlobalConsts.ACTION_PLAY_STATE);
				i.putExtra(GlobalConsts.EXTRA_PLAY_STATE, GlobalConsts.STATE_OVER);
				sendBroadcast(i);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				// Returning false makes MediaPlayer call the completion listener, so a playback
				// error also ends with a STATE_OVER broadcast.
				return false;
			}
		});
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{

			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// The analysis source starts at startMills and keeps the totalDuration from the
				// intent; other sources take the duration from the player, and only they send it
				// in the playing broadcast.
				if(isFromAnaly){
					player.seekTo(startMills);
				}else{
					totalDuration = player.getDuration();
				}

				
				player.start();
				
				
				
				synchronized (workThread)
				{
					try
					{
						workThread.notify();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				
				
				
				Intent i = new Intent(
						GlobalConsts.ACTION_PLAY_STATE);
				i.putExtra(GlobalConsts.EXTRA_PLAY_STATE, GlobalConsts.STATE_PLAYING);
				if(!isFromAnaly){
				i.putExtra(GlobalConsts.EXTRA_PLAY_DURATION, totalDuration);
				}
				sendBroadcast(i);		
			}
		});

		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
		{

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent)
			{
				currentPrecent = percent;
				
				
				Intent i = new Intent(
						GlobalConsts.ACTION_CURRENT_MUSIC_CHANGED);
				i.putExtra(GlobalConsts.EXTRA_CURRENT_SECONDARYPROGRESS, percent);
				sendBroadcast(i);
			}
		});

		needUpdate = true;
		isLooper = true;
		workThread = new Thread()
		{
			public void run()
			{
				while (isLooper)
				{
					while (needUpdate && player.isPlaying())
					{
						Intent i = new Intent(
								GlobalConsts.ACTION_UPDATE_PROGRESS);
						i.putExtra(GlobalConsts.EXTRA_CURRENT_PROGRESS,
								player.getCurrentPosition());
						sendBroadcast(i);
						try
						{
							// One position broadcast per second, read from getCurrentPosition.
							sleep(1000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					// Inside the anonymous Thread, this is workThread itself, so notify on
					// workThread elsewhere wakes this wait. A destroy that came while the thread
					// slept is seen here, so it does not wait.
					synchronized (this)
					{
						try
						{
							if (isLooper)
								this.wait();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		};
		workThread.start();
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GlobalConsts.ACTION_PAUSE);
		filter.addAction(GlobalConsts.ACTION_STOP);
		filter.addAction(GlobalConsts.ACTION_PLAY);
		filter.addAction(GlobalConsts.ACTION_SEEKTO);
		filter.addAction(GlobalConsts.ACTION_STOP_SERVICE);
		filter.addAction(GlobalConsts.ACTION_ACTIVITY_STARTED);
		filter.addAction(GlobalConsts.ACTION_ACTIVITY_STOP);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();

		// Flags are cleared before notify, so the woken worker sees isLooper false and leaves its
		// loop instead of waiting again.
		isLooper = false;
		needUpdate = false;
		isPause = false;
		synchronized (workThread)
		{
			try
			{
				workThread.notify();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		player.release();

		unregisterReceiver(receiver);

	}

	private InnerReceiver receiver;
	/**
	 * Empty until a PLAY with new media sets it; play returns early while it stays empty.
	 */
	private String currentPath = "";
	private int totalDuration = 0;
	private boolean isFromAnaly=false;
	private int startMills = 0;

	private class InnerReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (GlobalConsts.ACTION_PLAY.equals(action))
			{
				// A PLAY without this extra is treated as new media.
				boolean newMedia = intent.getBooleanExtra(GlobalConsts.EXTRA_NEW_MEDIA, true);
				if (newMedia)
				{
					player.reset();
				}
				if (newMedia)
				{
					
					currentPath = intent.getStringExtra(GlobalConsts.EXTRA_NEW_MEDIAPATH);
					// Read on every new media, so a normal source clears an earlier analysis flag;
					// totalDuration and startMills are only taken from the intent for the analysis
					// source.
					isFromAnaly = intent.getBooleanExtra(GlobalConsts.EXTRA_FROM_ANALY, false);
					if(isFromAnaly){
						currentPath = intent.getStringExtra(GlobalConsts.EXTRA_NEW_MEDIAPATH);
						
						
						totalDuration = intent.getIntExtra(GlobalConsts.EXTRA_PLAY_DURATION, 0);
						
						startMills = intent.getIntExtra(GlobalConsts.EXTRA_PLAY_STARTMILLS, 0);
						
					}

				}
				play(newMedia);
			}
			else if (GlobalConsts.ACTION_PAUSE.equals(action))
			{
				pause();
			}
			else if (GlobalConsts.ACTION_STOP.equals(action))
			{
				stop();
			}
			else if (GlobalConsts.ACTION_SEEKTO.equals(action))
			{
				// A missing extra seeks to 0.
				int currentProgress = intent.getIntExtra(GlobalConsts.EXTRA_CURRENT_PROGRESS, 0);
				seekTo(currentProgress);
			}
			else if (GlobalConsts.ACTION_STOP_SERVICE.equals(action))
			{
				// Stops progress broadcasts before stopSelf leads to onDestroy.
				needUpdate = false;
				stopSelf();
			}
		}
	}

}
