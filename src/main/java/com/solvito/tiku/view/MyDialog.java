/*
 * A Dialog whose layout and cancelability are fixed at construction; its tip text can be changed
 * afterwards.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.solvito.wantiku.R;

/** The loading dialog: a spinner and a tip text. */
public class MyDialog extends Dialog
{
	private final TextView tv_tip;

	public MyDialog(Context context, int theme, boolean cancelable)
	{
		super(context, theme);
		// The content view must be set before the tip view can be found.
		setContentView(R.layout.dialog_loading);
		setCancelable(cancelable);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
	}

	public void setTextTip(String tip)
	{
		tv_tip.setText(tip);
	}
}
