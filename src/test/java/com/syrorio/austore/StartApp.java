/*
 * Runs as a Robolectric test so the app's screens can be created without a device, and native
 * graphics mode lets show() draw real pixels. start() points the app at the server's URL before
 * building the first screen, logs in if asked, and follows at most one started activity. The
 * server is stopped in finally even when a step throws.
 */
package com.syrorio.austore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.austore.ui.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

/**
 * The program's start (not part of the test run): the shop server stand-in on 127.0.0.1:18081 and
 * the app from its launcher. It prints each screen's texts and leaves a PNG of it under target/.
 * With -Dstart.user and -Dstart.pass it types them on the login screen and presses login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// start.port overrides the port. URL_BASE is set before the login screen is built, so its
		// requests go to this server.
		ShopServer server = new ShopServer(Integer.getInteger("start.port", 18081));
		GlobalConstants.URL_BASE = server.url();
		System.out.println("shop server stand-in on " + server.url());
		try {
			ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
			show(login, "login");
			String user = System.getProperty("start.user");
			if (user != null) {
				AppTest.type(login, R.id.edit_user, user);
				AppTest.type(login, R.id.edit_pwd, System.getProperty("start.pass", ""));
				AppTest.click(login, R.id.btn_login);
				// A one-element array that the loop fills. Each pass idles the main looper, looks
				// for a started activity and sleeps 20 ms, for up to 10 seconds.
				final Intent[] started = new Intent[1];
				long end = System.currentTimeMillis() + 10000;
				while (started[0] == null && System.currentTimeMillis() < end) {
					shadowOf(Looper.getMainLooper()).idle();
					started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					Thread.sleep(20);
				}
				// If no activity started within 10 seconds, login did not move on, and the latest
				// toast is printed to show what the screen said.
				if (started[0] == null) {
					System.out.println("stays on login; message: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
				} else {
					// The next screen's class is read from the started intent, and the screen is
					// built from that intent so that it receives the intent's extras.
					Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName())
							.asSubclass(Activity.class);
					Activity next = Robolectric.buildActivity(type, started[0]).setup().get();
					for (int i = 0; i < 50; i++) { // lets the screen's background work report
						shadowOf(Looper.getMainLooper()).idle();
						Thread.sleep(20);
					}
					show(next, "next");
				}
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Lays the window out at exactly 480x800, draws it into a bitmap and writes
	 * target/start-<name>.png. The target folder must already exist, or FileOutputStream throws.
	 * It then prints the visible texts.
	 */
	private static void show(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-" + name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + a.getClass().getSimpleName() + " (" + png + ")");
		printTexts(root);
	}

	private static void printTexts(View v) {
		// A view that is not visible hides its whole subtree, so the walk stops here. TextViews
		// with empty text are skipped.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
