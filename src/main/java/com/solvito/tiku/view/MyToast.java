/*
 * Makes and shows a toast of the text for the given duration.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.widget.Toast;

public class MyToast
{
	public static void show(Context context, String text, int duration)
	{
		Toast.makeText(context, text, duration).show();
	}
}
