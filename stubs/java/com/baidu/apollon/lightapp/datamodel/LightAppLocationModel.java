/*
 * Stand-in for the wallet SDK's light-app host (not served by any registry here): a location
 * answer for the web page.
 */
package com.baidu.apollon.lightapp.datamodel;

public class LightAppLocationModel
{
	public int result;
	public Coords coords;

	public static class Coords
	{
		public double accuracy;
		public double latitude;
		public double longitude;
	}
}
