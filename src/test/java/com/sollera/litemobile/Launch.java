/*
 * Runs the app from its launcher activity with native graphics, so drawing the window gives real
 * pixels. It waits for the catalogue rows and then for the pictures. It then prints every shown
 * non-empty text, walking the views depth first, and writes the window out as a PNG.
 */
package com.sollera.litemobile;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetro.view.custom.R;
import com.beltetro.view.custom.SplashActivity;
import com.beltetro.view.tabs.CommonTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app from its launcher activity, through the splash to the tab screen with the
 * catalogue loaded; prints the texts on the screen and saves a picture of it as
 * target/screen.png. Run: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void run() throws Exception {
		Shop.ensureServer();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advancing the clock 700 ms lets the splash's delayed posts run before the loop waits for
		// the intent it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		Shop.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		CommonTabActivity tabs = Shop.next(splash);
		ListView list = (ListView) tabs.findViewById(R.id.customList);
		Shop.waitFor(() -> list.getCount() > 0);
		// A moment for the pictures: Picasso batches its results on the clock
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		View root = tabs.getWindow().getDecorView();
		print(root);
		// The size comes from the laid-out decor view; createBitmap rejects a zero width or
		// height, so the screen must have been laid out by now.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist
		// there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
	}

	private static void print(View view) {
		// Only texts that are shown and non-empty are printed; the recursion below visits every
		// child in order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
