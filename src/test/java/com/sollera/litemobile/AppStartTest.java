/*
 * Robolectric tests of app start. The application sets the shared context and the push settings.
 * The splash screen either opens the tab screen or, when offline, shows an error whose button
 * closes it. A splash left early must leave no check running.
 */
package com.sollera.litemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.beltetro.control.Config;
import com.beltetro.view.custom.App;
import com.beltetro.view.custom.R;
import com.beltetro.view.custom.SplashActivity;
import com.beltetro.view.tabs.CommonTabActivity;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartSetsUpPushAndTheSharedContext() {
		// The test application is the one App.getContext hands out, so the subclass has assigned
		// mContext by this point.
		assertSame(RuntimeEnvironment.getApplication(), App.getContext());
		PushManager push = PushManager.shared();
		assertTrue(push.isPushEnabled());
		assertTrue(push.getPreferences().isWifiWakeEnabled());
		// The push notification builder uses the app's notification layout and its subject text
		// view.
		assertEquals(R.layout.notification, push.getNotificationBuilder().layout);
		assertEquals(R.id.subject, push.getNotificationBuilder().layoutSubjectId);
	}

	@Test
	public void splashReadsTheUserAndOpensTheTabs() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The client id is already read during splash setup, before any looper time passes.
		assertEquals(15, Config.getClientId());
		// Robolectric's main looper is paused, so the clock is moved 700 ms by hand for the
		// splash's delayed work. The test then polls for the activity that work starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		Shop.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CommonTabActivity.class.getName(), next.getComponent().getClassName());
		// Once it has started the tab screen, the splash closes itself.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashWithoutConnectionShowsAnErrorWhoseButtonCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The connection failure is recorded in Config as well as shown.
		assertTrue(Config.isNoConnection());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		// Closing from the error starts nothing.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// A destroyed splash lets the next start run its own check
		controller.destroy();
	}

	@Test
	public void splashLeftBeforeItsCheckLeavesNoCheckBehind() {
		// Turned within the first 700 ms: one check and one task, for the new splash
		ActivityController<SplashActivity> turned = Robolectric.buildActivity(SplashActivity.class).setup().recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		SplashActivity splash = turned.get();
		Shop.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// The new splash, not the destroyed one, is the one that moves on and finishes.
		assertTrue(splash.isFinishing());

		// Closed while offline: no error dialog comes up for it
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		// This test showed no dialog before this point, so null proves the closed splash's check
		// never ran.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
