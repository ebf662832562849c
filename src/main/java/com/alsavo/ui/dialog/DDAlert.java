/*
 * Builds an AlertDialog step by step: the title, message and up to three button slots are set on
 * the builder, then show creates the dialog that dismiss later closes.
 */
package com.alsavo.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

public class DDAlert {

	private final Context context;
	private final AlertDialog.Builder builder;
	private AlertDialog dialog;
	private int buttonCount;

	public DDAlert(Context context) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
	}

	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void setMessage(String message) {
		builder.setMessage(message);
	}

	public void addButton(String text, final View.OnClickListener listener) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null) {
					// dialog is set by show, and a button can only be clicked after the dialog is
					// shown, so dialog is non-null here.
					listener.onClick(dialog.getButton(which));
				}
			}
		};
		// The first button becomes positive and the second negative; the third and any later one
		// go to the neutral slot, each replacing the one before.
		buttonCount++;
		if (buttonCount == 1) {
			builder.setPositiveButton(text, click);
		} else if (buttonCount == 2) {
			builder.setNegativeButton(text, click);
		} else {
			builder.setNeutralButton(text, click);
		}
	}

	public void show() {
		dialog = builder.show();
	}

	/**
	 * Replaces the dialog body with a spinner and shows the dialog at once.
	 */
	public void showProgressDialog(boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		builder.setView(new ProgressBar(context));
		builder.setCancelable(cancelable);
		builder.setOnCancelListener(cancelListener);
		show();
	}

	public void dismiss() {
		// Does nothing if show was never called.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
