/*
 * Base for the Robolectric tests. Before each test it uses reflection to replace the app's
 * singletons with fresh instances, routes HTTP through the stub server and opens a new database.
 * Its helpers drive screens the way a user and the system would: they start and follow activities,
 * swipe, run queued main-thread work and poll for results from worker threads. start and swipe
 * idle the main looper themselves, so a test sees their effects at once; work on other threads
 * needs waitFor.
 */
package com.minotec.kpstarbg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minotec.kpstarbg.adapter.MainGridInfo;
import com.minotec.kpstarbg.manager.DBManager;
import com.minotec.kpstarbg.manager.NetworkManager;
import com.minotec.kpstarbg.manager.StaticData;
import com.minotec.kpstarbg.stubs.StubServer;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs each test on a fresh app: new singletons, the replacement server as the HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	/**
	 * One server serves every test in the JVM; the first test starts it, and nothing here stops
	 * it.
	 */
	private static StubServer server;
	private static String proxyPort;

	protected StaticData mData;
	protected DBManager mDB;

	@Before
	public void freshApp() throws Exception {
		if (server == null) {
			server = new StubServer(Paths.get("stubs/server/catalog.txt"));
			server.startAsProxy();
			// Kept so that each test can restore the proxy port after serverDown pointed it
			// elsewhere.
			proxyPort = System.getProperty("http.proxyPort");
		}
		System.setProperty("http.proxyPort", proxyPort);
		// Reset through reflection because the singletons keep their state across tests in the
		// same JVM.
		setStatic(StaticData.class, "instance", null);
		setStatic(StaticData.class, "instance", newInstance(StaticData.class));
		// The previous DBManager's connection is closed before its instance is replaced, so it is
		// not left open.
		Field db = DBManager.class.getDeclaredField("db");
		db.setAccessible(true);
		SQLiteDatabase last = (SQLiteDatabase) db.get(DBManager.GetInstance());
		if (last != null) {
			last.close();
		}
		setStatic(DBManager.class, "instance", newInstance(DBManager.class));
		setStatic(NetworkManager.class, "instance", newInstance(NetworkManager.class));
		// Cleared so that Picasso builds a new singleton for this test's application.
		setStatic(Picasso.class, "singleton", null);
		mData = StaticData.GetInstance();
		mDB = DBManager.GetInstance();
		mData.wallContext = RuntimeEnvironment.getApplication();
		// With a 720 by 1280 display the app's scaling is the identity: calWidth(100) = 720 * 100
		// / 720 = 100.
		mData.disWidth = 720;
		mData.disHeight = 1280;
		// Must follow the DBManager replacement, or the new instance would have no database.
		mDB.initDBManager(RuntimeEnvironment.getApplication());
	}

	/** Points the app's HTTP proxy at a closed port until the test ends, so that every request fails. */
	protected static void serverDown() throws IOException {
		// Port 0 binds a free port; the socket closes when the block ends, so that port then
		// refuses connections.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	protected SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("kpstarbg", 0);
	}

	/** The app after its first run: album creation done once. */
	protected void notFirstRun() {
		// commit writes synchronously, so the next screen started reads the new values.
		prefs().edit().putBoolean("isFirst", false).putBoolean("tutorial", false).commit();
	}

	/** The names in the album grid's list, each followed by '|'; the add cell has none. */
	protected String gridNames() {
		StringBuilder names = new StringBuilder();
		for (MainGridInfo info : mData.mainAlbumList) {
			// An entry with an empty name adds only '|', so one album plus the add cell reads
			// "name||".
			names.append(info.getName()).append('|');
		}
		return names.toString();
	}

	/** The app's stored files, sorted. */
	protected static String files() {
		// fileList gives no order, so a TreeSet sorts it; the result reads like "[a_0, a_1]".
		return new TreeSet<>(Arrays.asList(RuntimeEnvironment.getApplication().fileList())).toString();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume until it is visible.
		ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		T activity = controller.setup().get();
		idle();
		return activity;
	}

	/** Starts the activity that this one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Reading the next started intent also removes it from the queue.
		Intent next = shadowOf(from).getNextStartedActivity();
		// A missing intent fails with "got null"; a different activity fails with its intent in
		// the message.
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
		}
		return start(type, next);
	}

	/** A finger dragged across the screen from fromX to toX. */
	protected static void swipe(Activity activity, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		// Both events share a down time and a y of 600; only x changes, and x is all that
		// PictureDetailActivity reads.
		activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 600, 0));
		activity.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 600, 0));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, while worker threads and the server run. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 30 seconds, idling before each check so that posted results
		// get handled.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The first view of this type in the tree, depth first. */
	protected static <T extends View> T find(View root, Class<T> type) {
		// Pre-order: the root itself is checked before its children, and the first match wins.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static <T extends View> T find(Activity activity, Class<T> type) {
		return find(activity.getWindow().getDecorView(), type);
	}

	/** The text view showing exactly this text. */
	protected static TextView findText(View root, String text) {
		// Needs an exact match of the whole text.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static TextView findText(Activity activity, String text) {
		return findText(activity.getWindow().getDecorView(), text);
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static Object newInstance(Class<?> type) throws Exception {
		// Private constructors are opened so that singletons with hidden constructors can be
		// rebuilt.
		java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
