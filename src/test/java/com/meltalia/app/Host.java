package com.meltalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import com.meltalia.app.api.UserRegistration;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The host's part, shared by the start and the tests: the stub API server on this machine, the
 * settings pointing the app at it, a network location fix, and waiting for background work.
 */
public class Host {

	/** Downtown Austin, Texas. */
	public static final double LATITUDE = 30.2672;
	public static final double LONGITUDE = -97.7431;

	private static String sApi;

	/**
	 * Each test's host: start() before it, settle() after it.
	 */
	public static class Session extends ExternalResource {
		@Override
		protected void before() {
			start();
		}

		@Override
		protected void after() {
			settle();
		}
	}

	/**
	 * Starts the stub server once per JVM, points both settings at it, and gives the device its
	 * location permission and fix.
	 */
	public static void start() {
		if (sApi == null) {
			sApi = ApiServer.start(0);
		}
		System.setProperty("meltalia.api.server", sApi);
		System.setProperty("meltalia.staticmap.url", sApi.replace("/api/ttapi.asmx", "/maps/api/staticmap"));

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(LATITUDE);
		fix.setLongitude(LONGITUDE);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);
		// The host's device had its fix before App started: the app's own check picks it up.
		App.isLocationEnabled();
		idle();
	}

	/**
	 * Opens MainActivity as the launcher does.
	 */
	public static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/**
	 * The screen shown in the content area: a tab's fragment or one pushed on it.
	 */
	public static Fragment shown() {
		idle();
		return App.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/**
	 * Registers a new user on the stub server and stores its token, as LoginActivity does.
	 */
	public static User login() {
		User user = new UserRegistration().execute("user" + System.nanoTime() + "@example.com", "secret", User.TEX);
		App.setSessionToken(user.getSessionToken());
		return user;
	}

	/**
	 * Lets the background tasks a test started finish within it, so that none lands in the next.
	 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, while background tasks finish.
	 */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}
}
