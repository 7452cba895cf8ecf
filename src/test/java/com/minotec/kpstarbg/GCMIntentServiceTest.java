/*
 * Starts GCMIntentService with a RECEIVE intent; the base service passes that action on to
 * onMessage. The message downloads the stored albums' images again and posts one notification. Its
 * title and text come from the msg and ver extras, and fall back to app_name and notiMsg when
 * those extras are absent.
 */
package com.minotec.kpstarbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GCMIntentServiceTest extends AppTestBase {

	@Test
	public void pushMessageSearchesAlbumsAgainThenNotifies() throws Exception {
		mDB.saveAlbumData("박보검", "신규", "http://photo.kpstar.example/star/0.jpg");
		mDB.saveAlbumData("세븐틴", "신규", "http://photo.kpstar.example/star/9.jpg");
		mDB.saveAlbumData("기본이미지", "기타", "http://www.imagehost.example/kstar/0.jpg");
		NotificationManager notifier = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "새 사진").putExtra("ver", "2.0");
		// The service works asynchronously, so the test polls until exactly one notification is
		// posted.
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		waitFor("the notification", () -> shadowOf(notifier).size() == 1);

		// After the push, 박보검 has three stored URLs and 세븐틴 thirty. Files are numbered from _0, so
		// 세븐틴_29 exists and 세븐틴_30 does not.
		mDB.loadSETData("albumImageURL_박보검");
		assertEquals(3, mData.set.size());
		mDB.loadSETData("albumImageURL_세븐틴");
		assertEquals(30, mData.set.size());
		String files = files();
		assertTrue(files, files.contains("박보검_2") && files.contains("세븐틴_29") && !files.contains("세븐틴_30"));
		Notification notification = shadowOf(notifier).getAllNotifications().get(0);
		assertEquals("새 사진", shadowOf(notification).getContentTitle());
		assertEquals("2.0", shadowOf(notification).getContentText());
	}

	@Test
	public void pushWithoutMsgOrVerNotifiesWithDefaultText() throws Exception {
		NotificationManager notifier = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// This push carries only a from extra, with neither msg nor ver.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender");
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		waitFor("the notification", () -> shadowOf(notifier).size() == 1);
		Notification notification = shadowOf(notifier).getAllNotifications().get(0);
		assertEquals(string(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals(string(R.string.notiMsg), shadowOf(notification).getContentText());
	}
}
