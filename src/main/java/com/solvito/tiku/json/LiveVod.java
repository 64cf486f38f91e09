package com.solvito.tiku.json;

/** A recording's stored download state; "" where nothing is stored. */
public class LiveVod
{
	/**
	 * Starts as "", so a recording never stored reads as empty, not null.
	 */
	public String status = "";
	public String localPath = "";
}
