package com.solvito.newer.tiku.inter;

/** Told when a dialog's right button is pressed. */
public interface OnDialogListener
{
	/**
	 * Called on each press; the dialog stays open unless the listener closes it.
	 */
	void onRightButton();
}
