package com.solvito.newer.tiku.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.solvito.newer.tiku.ExamApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one source of location fixes: it asks the platform's location service and hands each
 * fix to the registered listeners as a BDLocation.
 */
public class LocationManager
{
	/**
	 * Built lazily from the app context, so it never holds on to an activity.
	 */
	private static LocationManager instance;

	/** A listener may unregister itself while it is being called. */
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final android.location.LocationManager platform;
	/**
	 * One listener for all providers, so the single removeUpdates in stop cancels every request.
	 */
	private final LocationListener platformListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location)
		{
			// Only position and accuracy carry over; other BDLocation fields keep their defaults.
			BDLocation bdLocation = new BDLocation();
			bdLocation.setLatitude(location.getLatitude());
			bdLocation.setLongitude(location.getLongitude());
			// The fix's accuracy in metres becomes the radius.
			bdLocation.setRadius(location.getAccuracy());
			deliver(bdLocation);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{
		}

		@Override
		public void onProviderDisabled(String provider)
		{
		}
	};

	private LocationManager(Context context)
	{
		platform = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Synchronized so two first callers cannot build two instances; ExamApplication must already
	 * exist.
	 */
	public static synchronized LocationManager getInstance()
	{
		if (instance == null)
		{
			instance = new LocationManager(ExamApplication.getInstance());
		}
		return instance;
	}

	public void registerLocationListener(BDLocationListener listener)
	{
		listeners.add(listener);
	}

	public void unregisterLocationListener(BDLocationListener listener)
	{
		listeners.remove(listener);
	}

	/** Asks every enabled provider for fixes; with none enabled the listeners are told null. */
	public void start()
	{
		List<String> providers = platform.getProviders(true);
		// The passive provider only repeats other apps' fixes and is always on.
		providers.remove(android.location.LocationManager.PASSIVE_PROVIDER);
		if (providers.isEmpty())
		{
			// Null means no fix will come, so every listener must handle a null location.
			deliver(null);
			return;
		}
		for (String provider : providers)
		{
			// At most one fix a second from each provider, with no minimum distance, delivered on
			// the main thread.
			platform.requestLocationUpdates(provider, 1000L, 0f, platformListener, Looper.getMainLooper());
		}
	}

	public void stop()
	{
		platform.removeUpdates(platformListener);
	}

	private void deliver(BDLocation location)
	{
		// Iteration runs over a snapshot, so a listener added or removed during delivery counts
		// from the next fix on.
		for (BDLocationListener listener : listeners)
		{
			listener.onReceiveLocation(location);
		}
	}
}
