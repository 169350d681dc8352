/*
 * Both buttons share one click handler, which reads the two fields and starts an ApiTask. The task
 * calls the registration or authentication API off the main thread. Back on the main thread it
 * either stores the session token and analytics user id and closes the screen, or shows
 * login_failed and leaves the fields as typed.
 */
package com.meltalia.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.meltalia.app.api.UserAuthentication;
import com.meltalia.app.api.UserRegistration;

/**
 * Logs in or registers with an e-mail address and a password. A user that comes back has its
 * token stored and the screen closes; a refusal shows a toast and the screen stays.
 */
public class LoginActivity extends SherlockActivity implements View.OnClickListener {

	private EditText mEmail;
	private EditText mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		mEmail = (EditText) findViewById(R.id.email);
		mPassword = (EditText) findViewById(R.id.password);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.register_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Registration is chosen only by the register_button id, so any other view routed here,
		// login_button included, logs in. The e-mail is trimmed but the password is sent as typed,
		// so its spaces count.
		new ApiTask(this, v.getId() == R.id.register_button,
				mEmail.getText().toString().trim(),
				mPassword.getText().toString()).execute();
	}

	/**
	 * Runs UserRegistration or UserAuthentication on a background thread.
	 */
	public class ApiTask extends LoadingTask {
		private final boolean mRegister;
		private final String mEmailAddress;
		private final String mPasswordText;
		private User mUser;

		public ApiTask(Activity context, boolean register, String emailAddress, String password) {
			super(context);
			mRegister = register;
			mEmailAddress = emailAddress;
			mPasswordText = password;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (mRegister) {
				mUser = new UserRegistration().execute(mEmailAddress, mPasswordText, User.TEX);
			} else {
				mUser = new UserAuthentication().execute(mEmailAddress, mPasswordText, User.TEX);
			}
			// A null user from either call counts as failure, whether the server refused or the
			// call failed. mUser is read in onPostExecute only when this is true.
			return mUser != null;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);

			if (success) {
				// The token is stored before finish(), so the screen underneath already sees a
				// logged-in app when it resumes.
				App.setSessionToken(mUser.getSessionToken());
				Analytics.setUserIdentifier(String.valueOf(mUser.getId()));
				finish();
			} else {
				TexLib.showToast(LoginActivity.this, getString(R.string.login_failed));
			}
		}
	}
}
