package com.solvito.wantiku;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend stand-in, the services the app starts, waiting for the app. */
public final class TestApp
{
	/** The backend stand-in on the port of the app's URLs, with data written by the test. */
	public static Backend start(String... lines) throws IOException
	{
		return start(Files.createTempDirectory("backend"), lines);
	}

	public static Backend start(Path folder, String... lines) throws IOException
	{
		Path dataFile = folder.resolve("data.properties");
		Files.write(dataFile, Arrays.asList(lines), StandardCharsets.UTF_8);
		URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.url_GetMyCoupons));
		Backend backend = new Backend(url.getPort(), dataFile);
		backend.start();
		return backend;
	}

	/** The intent with which the app, as it started, started the service. */
	public static Intent startedService(Class<?> service)
	{
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStartedService()) != null)
		{
			if (intent.getComponent().getClassName().equals(service.getName()))
			{
				return intent;
			}
		}
		throw new AssertionError(service.getName() + " was not started");
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("condition not met in time", condition.getAsBoolean());
	}
}
