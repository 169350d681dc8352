/*
 * Drives the account flows through the real activities under Robolectric. The menu starts
 * LoginActivity, submit builds that activity from the started intent, then fills and clicks it,
 * and Host.await waits for the background call to finish. E-mails carry System.nanoTime(), so each
 * run registers a new account on the stub server.
 */
package com.meltalia.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.widget.EditText;

import com.meltalia.app.api.UserRegistration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Job 10: log in, register, change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Rule
	public final Host.Session mHost = new Host.Session();


	@Test
	public void registersFromTheMenuThenLogsOut() {
		MainActivity main = Host.launch();
		assertNotNull(menu(main).findItem(R.id.login));
		pick(main, R.id.login);
		// Uses the register button; LoginActivity finishes only when a user comes back.
		Activity login = submit(main, "new" + System.nanoTime() + "@example.com", "pw", R.id.register_button);
		Host.await(login::isFinishing);
		assertTrue(App.isUserLoggedIn());
		assertNotNull(menu(main).findItem(R.id.logout));
		assertNull(menu(main).findItem(R.id.login));

		pick(main, R.id.logout);
		assertFalse(App.isUserLoggedIn());
		assertTrue(main.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logsInAndRefusesAWrongPassword() {
		String email = "in" + System.nanoTime() + "@example.com";
		// The account is made straight through the API, so the screen only has to log in.
		new UserRegistration().execute(email, "right", User.TEX);
		MainActivity main = Host.launch();
		// A fresh LoginActivity intent is needed for each attempt, because submit consumes the
		// next started activity.
		App.login(main);
		Activity login = submit(main, email, "wrong", R.id.login_button);
		Host.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
		// A refusal leaves the login screen open and the app logged out.
		assertFalse(login.isFinishing());
		assertFalse(App.isUserLoggedIn());

		App.login(main);
		login = submit(main, email, "right", R.id.login_button);
		Host.await(login::isFinishing);
		assertTrue(App.isUserLoggedIn());
	}

	@Test
	public void changesPasswordAndReportsAWrongCurrentOne() {
		Host.login();
		MainActivity main = Host.launch();
		changePassword(main, "secret", "new1");
		assertEquals(main.getString(R.string.password_change_success), ShadowToast.getTextOfLatestToast());
		// The password is already new1, so "secret" is now the wrong current password and the
		// change must fail.
		changePassword(main, "secret", "new2");
		assertEquals(main.getString(R.string.password_change_fail), ShadowToast.getTextOfLatestToast());
	}

	/** The options menu as the action bar builds it. */
	static Menu menu(Activity a) {
		// A fresh menu is built on each call, so it reflects the login state at that moment. With
		// login, the logout item is absent and the reverse.
		Menu m = new RoboMenu(a);
		a.onCreatePanelMenu(0, m);
		return m;
	}

	static void pick(Activity a, int id) {
		a.onMenuItemSelected(0, menu(a).findItem(id));
		Host.idle();
	}

	static Activity submit(Activity main, String email, String password, int button) {
		// getNextStartedActivity removes the intent it returns, so each submit needs its own
		// earlier start of LoginActivity.
		Intent i = shadowOf(main).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.email)).setText(email);
		((EditText) a.findViewById(R.id.password)).setText(password);
		a.findViewById(button).performClick();
		return a;
	}

	private static void changePassword(MainActivity main, String current, String next) {
		// The reset makes the await below wait for the toast from this change, not an earlier one.
		ShadowToast.reset();
		pick(main, R.id.change_password);
		Host.idle();
		// The tag must be the one MainActivity shows the dialog under, or f is null.
		DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ChangePasswordDialogFragment");
		AlertDialog d = (AlertDialog) f.getDialog();
		((EditText) d.findViewById(R.id.currentPassword)).setText(current);
		((EditText) d.findViewById(R.id.newPassword)).setText(next);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.await(() -> ShadowToast.getLatestToast() != null);
	}
}
