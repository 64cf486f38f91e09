/*
 * Stand-in for the live-class SDK (not served by any registry here): one entry of the download
 * list, filled by VodDownLoader.
 */
package com.gensee.download;

public class VodDownLoadEntity
{
	String downLoadId;
	int nStatus;
	int nPercent;
	long nLength;
	String vodSubject = "";
	String nickName = "";
	String localPath;

	public String getDownLoadId()
	{
		return downLoadId;
	}

	public int getnStatus()
	{
		return nStatus;
	}

	public int getnPercent()
	{
		return nPercent;
	}

	public long getnLength()
	{
		return nLength;
	}

	public String getVodSubject()
	{
		return vodSubject;
	}

	public String getNickName()
	{
		return nickName;
	}
}
