package com.solvito.tiku.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gensee.download.VodDownLoadStatus;
import com.gensee.download.VodDownLoader;
import com.solvito.newer.tiku.tools.GlobalConsts;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.live.vod.VodDownEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import backend.Backend;

import static com.solvito.wantiku.TestApp.start;
import static com.solvito.wantiku.TestApp.startedService;
import static com.solvito.wantiku.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveDownloadServiceTest
{
	private final byte[] served = new byte[50000];
	private Application app;
	private Backend backend;
	private ServiceController<LiveDownloadService> controller;
	private ServerSocket silentServer;

	@Before
	public void createTheServiceTheAppStarted() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// Each test runs in a new app: the process's downloader starts anew.
		ReflectionHelpers.setStaticField(VodDownLoader.class, "instance", null);
		Path folder = Files.createTempDirectory("backend");
		Files.createDirectories(folder.resolve("vod"));
		new Random(7).nextBytes(served);
		Files.write(folder.resolve("vod").resolve("1001"), served);
		backend = start(folder, "vod.1001 = 第一章 总论 | 李老师");
		controller = Robolectric.buildService(LiveDownloadService.class, startedService(LiveDownloadService.class)).create();
	}

	@After
	public void stopAll() throws Exception
	{
		controller.destroy();
		backend.stop();
		System.clearProperty("gensee.vod.url");
		if (silentServer != null)
		{
			silentServer.close();
		}
	}

	/** Downloads go to a server that takes the connection and never answers. */
	private void useASilentServer() throws Exception
	{
		silentServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("gensee.vod.url", "http://localhost:" + silentServer.getLocalPort() + "/vod/%s");
	}

	private void send(String action, String vodId)
	{
		app.sendBroadcast(new Intent(action).putExtra("vodId", vodId));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String status(String vodId)
	{
		return new DatabaseUtil(app).queryByVodId(vodId).status;
	}

	private static String code(VodDownLoadStatus status)
	{
		return "" + status.getStatus();
	}

	private List<Intent> listBroadcasts()
	{
		List<Intent> lists = new ArrayList<Intent>();
		for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents()))
		{
			if (GlobalConsts.ACTION_LIVE_NOTIFYLIST.equals(intent.getAction()))
			{
				lists.add(intent);
			}
		}
		return lists;
	}

	@SuppressWarnings("unchecked")
	private List<VodDownEntity> lastList()
	{
		List<Intent> lists = listBroadcasts();
		return (List<VodDownEntity>) lists.get(lists.size() - 1).getSerializableExtra("vodentity");
	}

	@Test
	public void anAddDownloadsTheRecordingAndBroadcastsTheList() throws Exception
	{
		send(GlobalConsts.ACTION_LIVE_ADD, "1001");
		waitFor(() -> code(VodDownLoadStatus.FINISH).equals(status("1001"))
				&& lastList().get(0).getnStatus == VodDownLoadStatus.FINISH.getStatus());

		assertArrayEquals(served, Files.readAllBytes(Paths.get(new DatabaseUtil(app).queryByVodId("1001").localPath)));
		VodDownEntity entity = lastList().get(0);
		assertEquals("1001", entity.getDownloadId);
		assertEquals(100, entity.getnPercent);
		assertEquals(served.length, entity.getnLength);
		assertEquals("第一章 总论", entity.getVodSubject);
		int previous = -1;
		for (Intent list : listBroadcasts())
		{
			assertTrue(list.getIntExtra("index", -1) > previous);
			previous = list.getIntExtra("index", -1);
		}
	}

	@Test
	public void aQueuedIdOrAnEmptyOneIsRefusedAndAStopEndsStop() throws Exception
	{
		useASilentServer();
		send(GlobalConsts.ACTION_LIVE_ADD, "1001");
		waitFor(() -> "100".equals(status("1001")));

		send(GlobalConsts.ACTION_LIVE_ADD, "1001");
		assertEquals("录制件已在下载队列中", ShadowToast.getTextOfLatestToast());
		send(GlobalConsts.ACTION_LIVE_ADD, "");
		assertEquals("传入参数为空", ShadowToast.getTextOfLatestToast());

		send(GlobalConsts.ACTION_LIVE_STOP, "1001");
		waitFor(() -> code(VodDownLoadStatus.STOP).equals(status("1001")));
	}

	@Test
	public void anIdTheServerLacksEndsFailed() throws Exception
	{
		send(GlobalConsts.ACTION_LIVE_ADD, "9999");
		waitFor(() -> code(VodDownLoadStatus.FAILED).equals(status("9999")));
	}

	@Test
	public void aDeleteTakesTheRecordingOutOfTheList() throws Exception
	{
		send(GlobalConsts.ACTION_LIVE_ADD, "1001");
		waitFor(() -> code(VodDownLoadStatus.FINISH).equals(status("1001")));
		String localPath = new DatabaseUtil(app).queryByVodId("1001").localPath;

		app.sendBroadcast(new Intent(GlobalConsts.ACTION_LIVE_DELETE)
				.putStringArrayListExtra("vodlist", new ArrayList<String>(Collections.singletonList("1001"))));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lastList().isEmpty());
		assertTrue(!Files.exists(Paths.get(localPath)));
	}

	@Test
	public void aNewServiceResumesAQueuedRecording() throws Exception
	{
		useASilentServer();
		send(GlobalConsts.ACTION_LIVE_ADD, "1001");
		waitFor(() -> "100".equals(status("1001")));
		controller.destroy();

		System.clearProperty("gensee.vod.url");
		controller = Robolectric.buildService(LiveDownloadService.class).create();
		waitFor(() -> code(VodDownLoadStatus.FINISH).equals(status("1001")));
	}
}
