/*
 * A ListView subclass that adds no behaviour of its own to the platform list.
 */
package com.solvito.newer.tiku.colorUi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The app's list view. */
public class ColorListView extends ListView
{
	public ColorListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
