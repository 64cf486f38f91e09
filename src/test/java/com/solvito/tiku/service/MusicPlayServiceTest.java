package com.solvito.tiku.service;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;

import com.solvito.newer.tiku.tools.GlobalConsts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static com.solvito.wantiku.TestApp.startedService;
import static com.solvito.wantiku.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayServiceTest
{
	private static final String LOCAL = "/sdcard/lesson.mp3";
	private static final String REMOTE = "http://localhost/lesson.mp3";
	private static final String SECURE = "https://localhost/lesson.mp3";
	private Application app;
	private ServiceController<MusicPlayService> controller;
	private MediaPlayer player;

	@Before
	public void createTheServiceTheAppStarted()
	{
		app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LOCAL), new ShadowMediaPlayer.MediaInfo(200000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(REMOTE), new ShadowMediaPlayer.MediaInfo(200000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECURE), new ShadowMediaPlayer.MediaInfo(200000, 1000));
		controller = Robolectric.buildService(MusicPlayService.class, startedService(MusicPlayService.class)).create();
		player = ReflectionHelpers.getField(controller.get(), "player");
	}

	@After
	public void destroy()
	{
		if (controller != null)
		{
			controller.destroy();
		}
	}

	private void send(String action, String extra, Object value)
	{
		Intent intent = new Intent(action);
		if (value instanceof String)
		{
			intent.putExtra(extra, (String) value);
		}
		else if (value instanceof Integer)
		{
			intent.putExtra(extra, (Integer) value);
		}
		else if (value instanceof Boolean)
		{
			intent.putExtra(extra, (Boolean) value);
		}
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent broadcast(String action)
	{
		for (Intent intent : shadowOf(app).getBroadcastIntents())
		{
			if (action.equals(intent.getAction()))
			{
				return intent;
			}
		}
		return null;
	}

	@Test
	public void playsALocalPathAndBroadcastsItsStateAndProgress() throws Exception
	{
		send(GlobalConsts.ACTION_PLAY, GlobalConsts.EXTRA_NEW_MEDIAPATH, LOCAL);

		assertTrue(player.isPlaying());
		Intent state = broadcast(GlobalConsts.ACTION_PLAY_STATE);
		assertEquals(GlobalConsts.STATE_PLAYING, state.getIntExtra(GlobalConsts.EXTRA_PLAY_STATE, 0));
		assertEquals(200000, state.getIntExtra(GlobalConsts.EXTRA_PLAY_DURATION, 0));
		waitFor(() -> broadcast(GlobalConsts.ACTION_UPDATE_PROGRESS) != null);
	}

	@Test
	public void destroyingTheServiceWhilePlayingEndsItsProgressThread() throws Exception
	{
		send(GlobalConsts.ACTION_PLAY, GlobalConsts.EXTRA_NEW_MEDIAPATH, LOCAL);
		waitFor(() -> broadcast(GlobalConsts.ACTION_UPDATE_PROGRESS) != null);
		Thread worker = ReflectionHelpers.getField(controller.get(), "workThread");
		controller.destroy();
		controller = null;
		worker.join(3000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void anHttpsStreamPreparesAfterTheReceiverReturnsAndThenPlays()
	{
		send(GlobalConsts.ACTION_PLAY, GlobalConsts.EXTRA_NEW_MEDIAPATH, SECURE);
		assertFalse(player.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(player.isPlaying());
	}

	@Test
	public void anHttpSourceSeeksOnlyInsideItsBufferedShareAndALocalOneAnywhereBelowItsDuration()
	{
		send(GlobalConsts.ACTION_PLAY, GlobalConsts.EXTRA_NEW_MEDIAPATH, REMOTE);
		assertTrue(player.isPlaying());
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
		buffering.onBufferingUpdate(player, 50);
		send(GlobalConsts.ACTION_SEEKTO, GlobalConsts.EXTRA_CURRENT_PROGRESS, 150000);
		assertEquals(0, player.getCurrentPosition());
		send(GlobalConsts.ACTION_SEEKTO, GlobalConsts.EXTRA_CURRENT_PROGRESS, 50000);
		assertEquals(50000, player.getCurrentPosition());

		send(GlobalConsts.ACTION_PLAY, GlobalConsts.EXTRA_NEW_MEDIAPATH, LOCAL);
		send(GlobalConsts.ACTION_SEEKTO, GlobalConsts.EXTRA_CURRENT_PROGRESS, 200000);
		assertEquals(0, player.getCurrentPosition());
		send(GlobalConsts.ACTION_SEEKTO, GlobalConsts.EXTRA_CURRENT_PROGRESS, 150000);
		assertEquals(150000, player.getCurrentPosition());
	}

	@Test
	public void pauseThenPlayWithoutNewMediaResumes()
	{
		send(GlobalConsts.ACTION_PLAY, GlobalConsts.EXTRA_NEW_MEDIAPATH, LOCAL);
		send(GlobalConsts.ACTION_SEEKTO, GlobalConsts.EXTRA_CURRENT_PROGRESS, 30000);
		send(GlobalConsts.ACTION_PAUSE, null, null);
		assertFalse(player.isPlaying());

		send(GlobalConsts.ACTION_PLAY, GlobalConsts.EXTRA_NEW_MEDIA, false);
		assertTrue(player.isPlaying());
		assertEquals(30000, player.getCurrentPosition());
	}

	@Test
	public void theStopServiceBroadcastStopsTheService()
	{
		send(GlobalConsts.ACTION_STOP_SERVICE, null, null);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}
}
