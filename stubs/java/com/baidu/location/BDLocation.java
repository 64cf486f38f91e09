/*
 * Stand-in for the location SDK's fix (not served by any registry here).
 */
package com.baidu.location;

public class BDLocation
{
	private double latitude;
	private double longitude;
	private float radius;

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	/** The accuracy of the fix, in metres. */
	public float getRadius()
	{
		return radius;
	}

	public void setRadius(float radius)
	{
		this.radius = radius;
	}
}
