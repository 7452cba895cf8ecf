/*
 * Tests album creation from keyword picks. The cases are a successful pick that stores the album,
 * its urls and images and then opens the grid, a repeated pick, no network, a failing search, and
 * an image served without a length. Searches go through the stub server, while the last test runs
 * its own local HTTP server.
 */
package com.minotec.kpstarbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.ExpandableListView;

import com.minotec.kpstarbg.manager.ImgManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CreateGroupActivityTest extends AppTestBase {

	/**
	 * The group is expanded first, since a child has a flat list position only while its group is
	 * open.
	 */
	private static void pick(CreateGroupActivity create, int group, int child) {
		ExpandableListView list = find(create, ExpandableListView.class);
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
	}

	@Test
	public void pickingKeywordSavesAlbumUrlsAndImagesThenShowsGrid() throws Exception {
		CreateGroupActivity create = start(CreateGroupActivity.class, null);
		pick(create, 0, 0);
		// Creation finishes on another thread, so the test waits for the grid's intent instead of
		// checking at once.
		waitFor("the grid to be opened", () -> shadowOf(create).peekNextStartedActivity() != null);
		MainActivity main = follow(create, MainActivity.class);

		// One album followed by the add cell, which has an empty name.
		assertEquals("박보검||", gridNames());
		assertEquals("신규", mData.mainAlbumList.get(0).getCategory());
		assertEquals("http://photo.kpstar.example/star/0.jpg", mData.mainAlbumList.get(0).getAlbumImgUrl());
		mDB.loadSETData("albumImageURL_박보검");
		assertEquals(new HashSet<>(Arrays.asList("http://photo.kpstar.example/star/0.jpg",
				"http://photo.kpstar.example/star/1.jpg", "http://photo.kpstar.example/star/2.jpg")), mData.set);
		// Three urls give three files, named after the album and numbered from 0.
		assertEquals("[박보검_0, 박보검_1, 박보검_2]", files());
		// A finished creation clears the first-run flag.
		assertFalse(prefs().getBoolean("isFirst", true));

		CreateGroupActivity again = start(CreateGroupActivity.class, null);
		pick(again, 0, 0);
		// The same keyword picked again is refused with a toast and opens nothing.
		assertEquals(string(R.string.already_select), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void offlineShowsNetworkErrorDialog() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types are removed, so the app sees no connection.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		CreateGroupActivity create = start(CreateGroupActivity.class, null);
		pick(create, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(findText(dialog.getWindow().getDecorView(), string(R.string.network_error)));
		mDB.loadAlubumData();
		// No album was saved.
		assertEquals("", gridNames());
	}

	@Test
	public void failedSearchClosesProgressAndStays() throws Exception {
		CreateGroupActivity create = start(CreateGroupActivity.class, null);
		// Only requests made after this point fail.
		serverDown();
		pick(create, 0, 0);
		waitFor("the error", () -> string(R.string.search04).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(create).getNextStartedActivity());
		// A failed search leaves the first-run flag set.
		assertTrue(prefs().getBoolean("isFirst", true));
	}

	@Test
	public void imageWithoutContentLengthIsSaved() throws Exception {
		Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		// Port 0 picks a free port on the loopback address.
		HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		host.createContext("/", exchange -> {
			// A length of 0 makes the server send a chunked body with no Content-Length header.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(jpeg.toByteArray());
			}
		});
		host.start();
		try {
			String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + host.getAddress().getPort() + "/a.jpg";
			assertTrue(new ImgManager().saveImgs(url, "a_0", 0, RuntimeEnvironment.getApplication()));
			// The file is stored under exactly the given name.
			assertEquals("[a_0]", files());
		} finally {
			// Stops at once so that the port is freed for later tests.
			host.stop(0);
		}
	}
}
