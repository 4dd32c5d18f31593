package com.yx.association;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.Callable;

import com.yx.association.view.MyLoading;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StubServer;

/**
 * Runs the app in Robolectric against the stub server: the JVM's proxy setting sends every
 * request the app makes to it, whatever host the app names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** A seeded member of stubs/server/seed.json. */
	public static final String MEMBER_PHONE = "13800000002";
	public static final String MEMBER_PASSWORD = "123456";
	public static final String ADMIN_PHONE = "13800000001";
	public static final String ADMIN_PASSWORD = "123456";

	@BeforeClass
	public static void startServer() {
		int port = StubServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** A phone's player plays any sound file; Robolectric's wants media info for each source. */
	@Before
	public void playAnySound() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Starts MainActivity and runs the main looper past the splash. */
	public static MainActivity startApp() {
		// Robolectric does not destroy the activity of an earlier test: drop its loading dialog.
		MyLoading.clearDialog();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return controller.get();
	}

	/** Runs the main looper until the condition holds (network answers arrive on other threads). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	public static Fragment current(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Signs in through the login centre, as a member would. */
	public static void signIn(final MainActivity activity, String phone, String password) throws Exception {
		View root = current(activity).getView();
		((EditText) root.findViewById(R.id.edit_phone)).setText(phone);
		((EditText) root.findViewById(R.id.edit_password)).setText(password);
		root.findViewById(R.id.button_login).performClick();
	}
}
