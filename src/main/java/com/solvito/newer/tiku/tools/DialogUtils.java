package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.wantiku.R;

/**
 * Shows a dialog with a title, a message and two buttons: the left one closes it, the right one
 * tells the listener.
 */
public class DialogUtils
{
	private final Context context;
	private final TextView btn_left;
	private final TextView btn_right;

	/**
	 * buttonCount is 1 or 2 and buttonTexts needs that many entries. With 1, only the right button
	 * shows, with buttonTexts[0]; with 2, the left gets [0] and the right [1].
	 */
	public DialogUtils(Context context, int buttonCount, String message, String title,
			String[] buttonTexts, boolean cancelable, final OnDialogListener listener)
	{
		this.context = context;
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_two_button);
		dialog.setCancelable(cancelable);
		((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
		btn_left = (TextView) dialog.findViewById(R.id.btn_left);
		btn_right = (TextView) dialog.findViewById(R.id.btn_right);
		btn_left.setText(buttonTexts[0]);
		btn_right.setText(buttonTexts[buttonCount - 1]);
		btn_left.setVisibility(buttonCount > 1 ? View.VISIBLE : View.GONE);
		btn_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Only the listener runs, so the dialog stays up unless it dismisses it.
				listener.onRightButton();
			}
		});
		// Building a DialogUtils shows the dialog; the colour setters then change it while it is
		// showing.
		dialog.show();
	}

	/** Colours the right button's text with the theme's colour for the attribute. */
	public void setPostiveTextColor(int attr)
	{
		btn_right.setTextColor(themeColor(attr));
	}

	/** Colours the left button's text with the theme's colour for the attribute. */
	public void setNegativeTextColor(int attr)
	{
		btn_left.setTextColor(themeColor(attr));
	}

	/**
	 * attr is a theme attribute, not a colour. If the theme lacks it, data stays 0, a transparent
	 * colour.
	 */
	private int themeColor(int attr)
	{
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(attr, value, true);
		return value.data;
	}
}
