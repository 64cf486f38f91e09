package com.solvito.newer.tiku.util;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.os.Looper;

import com.baidu.apollon.lightapp.ILightAppListener;
import com.baidu.apollon.lightapp.LightAppWrapper;
import com.baidu.apollon.lightapp.datamodel.LightAppLocationModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseLightAppTest
{
	private ILightAppListener lightApp;
	private final List<String> answers = new ArrayList<String>();
	private final List<LightAppLocationModel> locations = new ArrayList<LightAppLocationModel>();
	private ShadowLocationManager platform;

	@Before
	public void takeTheAppsLightAppFromTheHost()
	{
		lightApp = LightAppWrapper.getInstance().getLightAppListener();
		// Each test runs in a new app: its location manager starts anew.
		ReflectionHelpers.setStaticField(LocationManager.class, "instance", null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		platform = shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE));
	}

	private void invoke(String json)
	{
		lightApp.lightappInvoke(RuntimeEnvironment.getApplication(), json, (status, result) -> answers.add(status + " " + result));
	}

	@Test
	public void theHostsToastCallIsAnswered()
	{
		invoke("{\"method_name\":\"toast\"}");
		assertEquals(Collections.singletonList("1 {\"a\":\"1\"}"), answers);
	}

	@Test
	public void onlyTheListedMethodsAreAnswered()
	{
		for (String name : lightApp.getMethodList())
		{
			invoke("{\"method_name\":\"" + name + "\"}");
		}
		assertEquals(new HashSet<String>(Arrays.asList("toast", "callNativeVoice")), lightApp.getMethodList());
		assertEquals(new HashSet<String>(Arrays.asList("1 {\"a\":\"1\"}", "1 {\"a\":\"please implement callNativeVoice \"}")),
				new HashSet<String>(answers));

		answers.clear();
		invoke("{\"method_name\":\"share\"}");
		invoke("{\"from_url\":\"http://localhost/\"}");
		invoke("");
		assertTrue(answers.isEmpty());
	}

	private Location fix(double latitude, double longitude, float accuracy)
	{
		Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void oneLocationFixReachesTheCallbackOnce()
	{
		assertFalse(lightApp.getCurrentLocation(null));

		assertTrue(lightApp.getCurrentLocation(locations::add));
		platform.simulateLocation(fix(31.23, 121.47, 15f));
		shadowOf(Looper.getMainLooper()).idle();
		platform.simulateLocation(fix(39.9, 116.4, 5f));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, locations.size());
		LightAppLocationModel model = locations.get(0);
		assertEquals(0, model.result);
		assertEquals(31.23, model.coords.latitude, 1e-9);
		assertEquals(121.47, model.coords.longitude, 1e-9);
		assertEquals(15.0, model.coords.accuracy, 1e-6);
	}

	@Test
	public void withNoProviderEnabledTheCallbackGetsNull()
	{
		for (String provider : Arrays.asList(android.location.LocationManager.GPS_PROVIDER,
				android.location.LocationManager.NETWORK_PROVIDER))
		{
			platform.setProviderEnabled(provider, false);
		}
		assertTrue(lightApp.getCurrentLocation(locations::add));
		assertEquals(1, locations.size());
		assertNull(locations.get(0));
	}

	@Test
	public void loginSyncRunsThroughTheSignInService()
	{
		lightApp.syncLoginStatus(RuntimeEnvironment.getApplication(), "");
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaseLightApp"))
		{
			messages.add(item.msg.split("resultCode")[0]);
		}
		assertEquals(Arrays.asList("web2NativeLogin：onStart", "web2NativeLogin：onBdussEmpty", "web2NativeLogin：onFinish"),
				messages);
	}

	@Test
	public void aShareWithNoLinkIsRefused()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		assertFalse(lightApp.callShare(activity, Collections.singletonMap("key_share_title", "title"), null));
	}
}
