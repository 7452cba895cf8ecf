/*
 * Tests the live wallpaper engine through direct calls: which stored picture it chooses and how it
 * fades in, which taps open the app, and the weekly refresh that runs when the wallpaper is
 * hidden. Each test builds its own service and engine through engine(), and pictures are written
 * straight into the app's file storage.
 */
package com.minotec.kpstarbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangeWallpaperTest extends AppTestBase {

	/**
	 * Creates the engine the way the system would, then passes the engine's own surface holder to
	 * onCreate.
	 */
	private ChangeWallpaper.WallpaperEngine engine() {
		ChangeWallpaper service = Robolectric.buildService(ChangeWallpaper.class).create().get();
		ChangeWallpaper.WallpaperEngine engine = (ChangeWallpaper.WallpaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		return engine;
	}

	private static void storeImage(String name) throws Exception {
		// A solid 40 by 60 picture, enough for the engine to find a file and decode it.
		Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff336699);
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
	}

	private static int drawnAlpha(ChangeWallpaper.WallpaperEngine engine) {
		Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		engine.drawPic(new Canvas(frame));
		// The unsigned shift keeps the alpha byte positive: 0xff336699 >>> 24 is 255.
		return frame.getPixel(360, 640) >>> 24;
	}

	@Test
	public void drawsPlaceholderOrFavouriteWithFade() throws Exception {
		engine();
		// With nothing stored, the chosen name is the text "null".
		assertEquals("null", mData.fileName);

		storeImage("박보검_0");
		storeImage("favor_1");
		mDB.insertFavorData("MyKpopImages", "content://media/1");
		// With allImage off, the favourite is chosen over the album picture that is also stored.
		prefs().edit().putBoolean("allImage", false).commit();
		ChangeWallpaper.WallpaperEngine engine = engine();
		assertEquals("favor_1", mData.fileName);

		engine.onVisibilityChanged(true);
		// The fade starts below full opacity and reaches 255 once three seconds of main-thread
		// time have passed.
		assertTrue(drawnAlpha(engine) < 255);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(255, drawnAlpha(engine));
	}

	private static String startedActivity() {
		Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void hotSpotTapAndDoubleTapOpenTheApp() {
		ChangeWallpaper.WallpaperEngine engine = engine();
		// x 576 lies outside the hot spot and 600 inside it.
		engine.onCommand(WallpaperManager.COMMAND_TAP, 576, 1000, 0, null, false);
		assertNull(startedActivity());
		engine.onCommand(WallpaperManager.COMMAND_TAP, 600, 1000, 0, null, false);
		assertEquals(MainActivity.class.getName(), startedActivity());

		long t = android.os.SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		assertNull(startedActivity());
		// A second touch 150 ms after the first counts as a double tap.
		engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertEquals(MainActivity.class.getName(), startedActivity());
	}

	@Test
	public void hiddenInANewWeekSearchesAlbumsAgainAndNotifies() throws Exception {
		mDB.saveAlbumData("세븐틴", "신규", "http://photo.kpstar.example/star/9.jpg");
		mDB.saveAlbumData("기본이미지", "기타", "http://www.imagehost.example/kstar/0.jpg");
		mDB.saveSetData("albumImageURL_세븐틴", "http://photo.kpstar.example/star/9.jpg");
		int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
		NotificationManager notifier = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

		ChangeWallpaper.WallpaperEngine engine = engine();
		engine.onVisibilityChanged(false);
		assertEquals(week, prefs().getInt("savedWeek", 0));
		// Moves the saved week back one, or to 2 in week 1, so the next hide sees a new week.
		prefs().edit().putInt("savedWeek", week == 1 ? 2 : week - 1).commit();
		engine.onVisibilityChanged(false);
		assertEquals(week, prefs().getInt("savedWeek", 0));

		waitFor("the notification", () -> shadowOf(notifier).size() == 1);
		mDB.loadSETData("albumImageURL_세븐틴");
		// The album ends with 30 urls and files numbered _0 to _29; the album in the other
		// category gets no files.
		assertEquals(30, mData.set.size());
		String files = files();
		assertTrue(files, files.contains("세븐틴_29") && !files.contains("세븐틴_30") && !files.contains("기본이미지"));
		assertEquals(string(R.string.app_name), shadowOf(shadowOf(notifier).getAllNotifications().get(0)).getContentTitle());
	}
}
