/*
 * Shared helpers for the tests. ensureServer starts the shop server once per JVM, and every test
 * calls it before any network use. waitFor pumps the main looper while background threads deliver
 * their results. tabs, tabsScreen, open and next build CommonTabActivity screens, next from the
 * intent an earlier screen started. page finds a view inside the pager's pages.
 */
package com.sollera.litemobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.beltetro.view.tabs.CommonTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the shop stand-in on port 80, waiting on the main looper, and the tab screens.
 */
public final class Shop {

	/**
	 * Kept so the shutdown hook can end the process; it stays null when something already answered
	 * on port 80.
	 */
	private static Process server;

	// Starts stubs/shop/ShopServer.java unless something answers on port 80 already
	public static synchronized void ensureServer() throws Exception {
		if (answers()) {
			return;
		}
		// The running JVM's own java launcher runs the single source file directly, and inheritIO
		// sends the server's output into the test log.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/shop/ShopServer.java")
				.inheritIO().start();
		// The hook ends the child process when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		long end = System.currentTimeMillis() + 30000;
		while (!answers()) {
			// The wait gives up after 30 seconds, or at once if the process has already exited.
			if (System.currentTimeMillis() > end || !server.isAlive()) {
				throw new IllegalStateException("the shop stand-in did not start on port 80");
			}
			Thread.sleep(100);
		}
	}

	private static boolean answers() {
		// A plain connect is enough; any exception, such as a refused connection, counts as no
		// answer, and the socket is closed by the try block.
		try (Socket s = new Socket("localhost", 80)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// Runs the main looper, with the background threads' posts, until the condition holds. The
	// clock stands still meanwhile: no layout pass asks the list for another page.
	public static void waitFor(BooleanSupplier condition) {
		// The limit is 20 seconds of real time; idle runs only the tasks already due, and the 20
		// ms sleep gives background threads time to post.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	// The tab screen as the splash opens it
	public static CommonTabActivity tabs() {
		return tabsScreen().get();
	}

	// The same, with its controller to take it through leaving and coming back
	public static ActivityController<CommonTabActivity> tabsScreen() {
		// setup takes the activity through create, start, resume and on to being visible.
		return Robolectric.buildActivity(CommonTabActivity.class, new Intent().putExtra("PARENT_ID", 563)).setup();
	}

	public static CommonTabActivity open(Intent intent) {
		return Robolectric.buildActivity(CommonTabActivity.class, intent).setup().get();
	}

	// The tab screen that the activity started last
	public static CommonTabActivity next(Activity from) {
		// Through a parcel, as the platform hands it on: the new screen gets its own copy of the extras
		Parcel parcel = Parcel.obtain();
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// opened only once and a second call finds nothing.
		shadowOf(from).getNextStartedActivity().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return open(Intent.CREATOR.createFromParcel(parcel));
	}

	// The view of the given class in the pager's pages (each wrapped by the fragment manager)
	@SuppressWarnings("unchecked")
	public static <T extends View> T page(Activity activity, Class<T> type) {
		ViewPager pager = (ViewPager) activity.findViewById(com.beltetro.view.custom.R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each page is a wrapper whose first child is the page view; null is returned while no
			// page of that class exists yet, which is why callers wait on it.
			View child = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			if (type.isInstance(child)) {
				return (T) child;
			}
		}
		return null;
	}
}
