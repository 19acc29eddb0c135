/*
 * Drives up to five screens in a row. It builds the launcher activity through its full setup, lets
 * the main looper run several seconds of posted work, and records the screen. It taps the guide's
 * enter button if that is showing, then builds the next activity the screen started. The walk
 * stops when none was started or the intent names no component.
 */
package com.alraren.control;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alraren.control.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app's launcher activity as Android starts it, against the local
 * server, follows each screen it opens, and prints each screen's visible texts and saves its picture under
 * target/screens. Not part of the test suite (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.alraren.control", SplashActivity.class.getName());
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		for (int n = 1; n <= 5 && screen != null; n++) {
			Activity activity = screen.get();
			// Twelve rounds of 250 ms real sleep and 500 ms of main-looper time give other threads
			// 3 s and posted delayed tasks 6 s before the screen is recorded.
			for (int i = 0; i < 12; i++) {
				Thread.sleep(250);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			}
			show(n, activity, dir);
			View enter = activity.findViewById(R.id.guide_enter);
			if (enter != null && enter.isShown()) {
				// the first start shows the guide pages: the user taps enter
				enter.performClick();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			// Takes only the first start this activity recorded, including one caused by the enter
			// tap; the named class must be on the test class path.
			Intent next = shadowOf(activity).getNextStartedActivity();
			screen = next == null || next.getComponent() == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		}
	}

	private static void show(int n, Activity activity, File dir) throws Exception {
		View root = activity.getWindow().getDecorView();
		String name = activity.getClass().getSimpleName();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("screen " + n + ": " + name + "\n" + texts);
		// A decor view not yet laid out has no size, so then only the texts are printed. Pictures
		// are named like 1-SplashActivity.png.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is not VISIBLE is skipped along with all its children. Texts come out depth
		// first in child order, and empty TextViews add nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
