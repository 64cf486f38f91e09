/*
 * Stand-in for the location SDK's listener (not served by any registry here).
 */
package com.baidu.location;

public interface BDLocationListener
{
	void onReceiveLocation(BDLocation location);

	void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
