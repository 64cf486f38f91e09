/*
 * Stand-in for the live-class SDK (not served by any registry here): its chat resources need no
 * setting up.
 */
package com.gensee.rtlib;

import android.content.Context;

public class ChatResource
{
	public static void initChatResource(Context context)
	{
	}
}
