/*
 * Builds untitled dialogs from R.layout.uploading_dialog with the message in its text view.
 * Callers show and dismiss them, as SNSAuthActivityBase.bind does. The success notice is a short
 * toast.
 */
package com.pelrovex.joke.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.joke.R;

/**
 * The small "please wait" dialog (a spinner and a message) and the success notice.
 */
public class UpLoadingDialog {

	public static Dialog CreateLoadingDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.uploading_dialog);
		// The transparent window background lets the layout's own look show instead of the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		((TextView) dialog.findViewById(R.id.wo_shi_wenzi)).setText(msg);
		return dialog;
	}

	/** Closes the previous dialog, if still shown, and returns a new one. */
	public static Dialog createLoadingDialog(Dialog old, Context context, String msg) {
		// A dialog that is not showing is left alone. The new dialog is returned unshown.
		if (old != null && old.isShowing()) {
			old.dismiss();
		}
		return CreateLoadingDialog(context, msg);
	}

	public static void successDialog(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
