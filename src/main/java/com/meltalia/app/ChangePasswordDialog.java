/*
 * Builds an alert dialog from the dialog_change_password layout with OK and Cancel buttons, and
 * each button reports back to the listener given to the constructor. The dialog reads no field and
 * checks nothing itself; it hands the listener this fragment so the listener can find
 * currentPassword and newPassword through getDialog(), as AccountTest does.
 */
package com.meltalia.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * Asks for the current and the new password (the EditTexts currentPassword and newPassword) and
 * hands the dialog to its listener, which reads them.
 */
public class ChangePasswordDialog extends DialogFragment {

	public interface ChangePasswordDialogListener {
		void onChangePassword(DialogFragment dialog);

		void onCancelChangePassword(DialogFragment dialog);
	}

	private final ChangePasswordDialogListener mListener;

	public ChangePasswordDialog(ChangePasswordDialogListener listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The parent is null because setView places the view inside the dialog's own container.
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_password, null);

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.change_password)
				.setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The fragment is passed rather than the DialogInterface, so the listener
						// can reach the fields and dismiss through the same object.
						mListener.onChangePassword(ChangePasswordDialog.this);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onCancelChangePassword(ChangePasswordDialog.this);
					}
				})
				.create();
	}
}
