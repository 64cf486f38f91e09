package com.solvito.tiku.live.vod;

import java.io.Serializable;

/** One entry of the download list that the download service broadcasts. */
public class VodDownEntity implements Serializable
{
	/**
	 * Plain public fields; Serializable, so entries can travel in a broadcast.
	 */
	public String getDownloadId;
	public int getnStatus;
	public int getnPercent;
	public long getnLength;
	public String getVodSubject;
}
