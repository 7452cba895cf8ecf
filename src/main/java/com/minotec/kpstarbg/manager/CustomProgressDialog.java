/*
 * Wraps ProgressDialog so that callers can create, configure and show a dialog in one call.
 */
package com.minotec.kpstarbg.manager;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while images are searched and saved.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Returns the dialog already showing, so the caller can keep it and dismiss it later.
	 */
	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.show();
		return dialog;
	}
}
