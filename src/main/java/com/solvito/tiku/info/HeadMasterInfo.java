package com.solvito.tiku.info;

/** The head master that the user can add on WeChat. */
public class HeadMasterInfo
{
	/**
	 * 0 when the answer lacks MasterId, since the parser uses optInt.
	 */
	public int masterId;
	public String masterName;
	public String weChat;
}
