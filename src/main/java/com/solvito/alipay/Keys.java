package com.solvito.alipay;

/**
 * Holds the WeChat app id as a compile-time constant.
 */
public class Keys
{
	/** The WeChat app id: a placeholder until the app is registered with WeChat. */
	public static final String APP_ID = "wx0000000000000000";
}
