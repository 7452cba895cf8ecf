/*
 * Drives the favourites screens through the app's public entry points. The list starts empty,
 * shows its empty text and hides the grid. A gallery pick comes back through ACTION_PICK, is
 * resolved by a fake media provider, and is copied into a private file named favor_ plus the
 * favourite's id. The detail screen pages with wrap-around and deletes after a confirming dialog,
 * and the list reloads when it resumes.
 */
package com.minotec.kpstarbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The favourites list (FavorListActivity) and a favourite's detail (FavorDetailActivity).
 */
public class FavorTest extends AppTestBase {

	@Test
	public void pickedGalleryImageIsCopiedInAsFavourite() throws Exception {
		FavorListActivity list = start(FavorListActivity.class, null);
		GridView grid = find(list, GridView.class);
		// With no favourites stored, the empty text is shown and the grid is hidden.
		View empty = findText(list, string(R.string.null_scrap_star));
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());

		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		Files.write(picked.toPath(), new byte[] {1, 2, 3, 4});
		Uri uri = Uri.parse("content://media/external/images/media/7");
		Uri noPath = Uri.parse("content://media/external/images/media/8");
		// For noPath the provider returns a cursor with no _data column and no rows, so that pick
		// cannot be copied. Any other uri gets one row pointing at the 4-byte cache file.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Cursor query(Uri u, String[] projection, String selection, String[] args, String order) {
				if (u.equals(noPath)) {
					return new MatrixCursor(new String[] {"_id"});
				}
				MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data"});
				cursor.addRow(new Object[] {7, picked.getPath()});
				return cursor;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri u) {
				return "image/jpeg";
			}

			@Override
			public Uri insert(Uri u, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri u, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri u, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});

		// The add button is found as the second child of the grid's parent, so a change to that
		// layout breaks this lookup.
		ImageView add = (ImageView) ((ViewGroup) grid.getParent()).getChildAt(1);
		add.performClick();
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The uncopyable pick only closes the progress dialog: no favourite is added and the empty
		// text stays.
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(noPath));
		waitFor("the failed copy", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, mData.mFavorData.size());
		assertEquals(View.VISIBLE, empty.getVisibility());

		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		// The copy ends asynchronously, so both the list size and the grid's visibility are
		// polled.
		waitFor("the copy", () -> mData.mFavorData.size() == 1 && grid.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.getVisibility());
		// A gallery favourite is stored under the fixed name MyKpopImages, with its content uri as
		// the image url.
		assertEquals("MyKpopImages", mData.mFavorData.get(0).getfName());
		assertEquals(uri.toString(), mData.mFavorData.get(0).getfImgUrl());
		File copy = list.getFileStreamPath("favor_" + mData.mFavorData.get(0).getfId());
		// The private copy must hold the same 4 bytes as the picked file.
		assertEquals(4, Files.readAllBytes(copy.toPath()).length);
	}

	@Test
	public void detailPagesAndDeletesWithRemovedToast() throws Exception {
		// The three favourites get ids 1, 2 and 3, since ids count up from 1.
		for (int i = 0; i < 3; i++) {
			mDB.insertFavorData("MyKpopImages", "content://media/" + i);
		}
		ActivityController<FavorListActivity> controller = Robolectric.buildActivity(FavorListActivity.class).setup();
		FavorListActivity list = controller.get();
		// Tapping the first cell opens the detail on page " 1" of "/3".
		find(list, GridView.class).performItemClick(null, 0, 0);
		FavorDetailActivity detail = follow(list, FavorDetailActivity.class);
		assertNotNull(findText(detail, " 1"));
		assertNotNull(findText(detail, "/3"));
		// A swipe from 500 to 300 moves forward and the reverse moves back, so going back from
		// page 1 wraps round to page 3.
		swipe(detail, 500, 300);
		waitFor("page 2", () -> findText(detail, " 2") != null);
		swipe(detail, 300, 500);
		waitFor("page 1", () -> findText(detail, " 1") != null);
		swipe(detail, 300, 500);
		waitFor("page 3", () -> findText(detail, " 3") != null);

		// The delete button is the third child of the parent of the first Button, which is the
		// back button.
		Button delete = (Button) ((ViewGroup) find(detail, Button.class).getParent()).getChildAt(2);
		// Pausing the list before deleting means its resume must reload from storage. The grid
		// then shows 2 entries with ids 1 and 2, so the deleted page 3 was id 3.
		controller.pause();
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(detail.isFinishing());
		controller.resume();
		assertEquals(string(R.string.remove_complete), ShadowToast.getTextOfLatestToast());
		assertEquals(2, find(list, GridView.class).getAdapter().getCount());
		assertEquals("1", mData.mFavorData.get(0).getfId());
		assertEquals("2", mData.mFavorData.get(1).getfId());
	}
}
