/*
 * Stand-in for the sign-in SDK (not served by any registry here; sign-in is not rebuilt): its
 * account service answers as one where nobody is signed in.
 */
package com.baidu.sapi2;

public class SapiAccountManager
{
	private static final SapiAccountManager instance = new SapiAccountManager();
	private final SapiAccountService accountService = new SapiAccountService();

	public static SapiAccountManager getInstance()
	{
		return instance;
	}

	public SapiAccountService getAccountService()
	{
		return accountService;
	}
}
