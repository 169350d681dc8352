/*
 * Shows a "Please wait..." progress dialog as soon as it is constructed and dismisses it once the
 * executed task finishes. The background step simply returns true.
 */
package com.meltalia.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public class LoadingTask extends AsyncTask<Void, Void, Boolean> {
	ProgressDialog mProgressDialog = null;
	Activity mContext = null;
	
	/**
	 * The dialog is shown here, so this must be constructed on the UI thread with a live activity.
	 */
	public LoadingTask(Activity context) {
		mContext = context;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("Please wait...");
		mProgressDialog.show();
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		return true;
	}
	@Override
	protected void onPostExecute(Boolean success) {
		mProgressDialog.dismiss();
	}
}
