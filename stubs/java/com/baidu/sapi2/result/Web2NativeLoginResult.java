/*
 * Stand-in for the sign-in SDK (not served by any registry here): the result of a login sync.
 */
package com.baidu.sapi2.result;

public class Web2NativeLoginResult
{
	public static final int BDUSS_EMPTY = -1;

	private final int resultCode;
	private final String resultMsg;

	public Web2NativeLoginResult(int resultCode, String resultMsg)
	{
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
	}

	public int getResultCode()
	{
		return resultCode;
	}

	public String getResultMsg()
	{
		return resultMsg;
	}
}
