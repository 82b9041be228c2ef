/*
 * Base class for Robolectric tests that drive the app's screens the way a user would. Before each
 * test a new ShopServer is created and its url() becomes the app's base URL. The helpers type and
 * click, then poll the main looper until background work has produced the expected activity, toast
 * or dialog. Activities are built through remembered controllers, so a screen can later be paused
 * and resumed. After each test, threads the app started are given time to end before the server
 * stops.
 */
package com.syrorio.austore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.au.widget.LabelEditText;
import com.syrorio.austore.ui.ActivityHome;
import com.syrorio.austore.ui.ActivityLogin;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Runs the app from its launcher against a fresh shop server stand-in on loopback.
 */
public abstract class AppTest {

	protected ShopServer server;

	private Set<Thread> before;

	@Before
	public void startServer() throws Exception {
		server = new ShopServer(0);
		// This is set before any screen is launched, so the requests the app builds from URL_BASE
		// go to this test's server.
		GlobalConstants.URL_BASE = server.url();
		// The snapshot is taken after the server is created, so threads the server started count
		// as existing ones and appThreadRunning ignores them.
		before = Thread.getAllStackTraces().keySet();
	}

	/** Lets the threads that the app started end in this test, so that none posts into the next. */
	@After
	public void stopServer() throws Exception {
		// The wait stops after 10 seconds so a stuck thread cannot hang the suite; the server is
		// stopped either way.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			boolean running = appThreadRunning();
			shadowOf(Looper.getMainLooper()).idle();
			// The check runs both before and after idling, because idling can run work that starts
			// a new thread; the loop ends only when neither check finds one.
			if (!running && !appThreadRunning() || System.currentTimeMillis() > end) {
				break;
			}
			Thread.sleep(20);
		}
		server.stop();
	}

	private boolean appThreadRunning() {
		// Only new threads with Java's default "Thread-N" name count, which are threads created
		// without a name.
		return Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-"));
	}

	/** Idles the main looper until the condition holds, for at most 10 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs the callbacks posted to the main thread, such as results handed
			// back from background work, before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the next activity that the app starts, checks its class and starts it. */
	public static <T extends Activity> T next(Class<T> type) throws Exception {
		Intent started = started();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return start(Robolectric.buildActivity(type, started));
	}

	/** Waits for the next intent that the app starts an activity with. */
	public static Intent started() throws Exception {
		final Intent[] started = new Intent[1];
		// A one-element array lets the lambda keep the intent. getNextStartedActivity takes it off
		// the queue, so a second call would not see it.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Waits until the latest toast says the text. */
	public static void waitToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for a showing dialog whose title or message is the text. */
	public static AlertDialog dialog(String text) throws Exception {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a missing title or message into "null" instead of throwing.
			return d != null && d.isShowing() && (text.equals(String.valueOf(shadowOf(d).getTitle()))
					|| text.equals(String.valueOf(shadowOf(d).getMessage())));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The fields are LabelEditText widgets, so text goes through setEditTxt; any other view with
	 * this id fails the cast.
	 */
	public static void type(Activity a, int id, String text) {
		((LabelEditText) a.findViewById(id)).setEditTxt(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static ActivityLogin launch() {
		return start(Robolectric.buildActivity(ActivityLogin.class));
	}

	/**
	 * The map is static, so it lives across tests. It is keyed by activity instance, and resume
	 * only works for activities built through start.
	 */
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	private static <T extends Activity> T start(ActivityController<T> controller) {
		// setup() runs create, start, postCreate, resume and visible, so the returned activity is
		// ready for input.
		T activity = controller.setup().get();
		controllers.put(activity, controller);
		return activity;
	}

	/** Brings the screen back to the front, as when the screen above it closes. */
	public static void resume(Activity a) {
		// Reruns onPause and onResume on the same instance without recreating it.
		controllers.get(a).pause().resume();
	}

	/** Logs in the seeded user and opens a function from the home screen. */
	public static <T extends Activity> T openFromHome(int button, Class<T> type) throws Exception {
		// This needs the server's seed data to keep this user bound to a store, or login lands
		// elsewhere and next fails.
		ActivityHome home = login("dianyuan01", "123456", ActivityHome.class);
		click(home, button);
		return next(type);
	}

	/** Logs in from the launcher and returns the screen it lands on. */
	public static <T extends Activity> T login(String user, String pass, Class<T> landing) throws Exception {
		ActivityLogin login = launch();
		type(login, R.id.edit_user, user);
		type(login, R.id.edit_pwd, pass);
		click(login, R.id.btn_login);
		// Fails if the app lands anywhere else, such as the binding screen shown to a user without
		// a store.
		return next(landing);
	}
}
