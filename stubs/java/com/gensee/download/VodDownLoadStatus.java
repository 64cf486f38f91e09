/*
 * Stand-in for the live-class SDK (not served by any registry here): the states of a download.
 */
package com.gensee.download;

public enum VodDownLoadStatus
{
	/** Asked for; the request to the server is under way. */
	BEGIN(0),
	/** The server answered; the bytes are coming. */
	START(1),
	/** Queued behind another download. */
	WAIT(2),
	/** Refused for now; tried again when the queue is taken up. */
	DENY(3),
	FINISH(4),
	STOP(5),
	FAILED(6);

	private final int status;

	VodDownLoadStatus(int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return status;
	}
}
