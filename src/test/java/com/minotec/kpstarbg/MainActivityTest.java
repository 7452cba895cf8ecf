/*
 * Tests MainActivity's album grid. It holds one cell per stored album plus an add cell while there
 * is room, and at six albums no add cell is left. Cells open PictureListActivity or
 * CreateGroupActivity, and a long press deletes an album after a confirming dialog. Other tests
 * cover the tutorial overlay, the double back to exit, the search box and the animated settings
 * panel. Each test seeds albums through mDB before starting the activity.
 */
package com.minotec.kpstarbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	/**
	 * Marks the app as already run, stores each named album under one category and cover URL, then
	 * starts MainActivity.
	 */
	private MainActivity startWithAlbums(String... names) {
		notFirstRun();
		for (String name : names) {
			mDB.saveAlbumData(name, "남자 아이돌", "http://photo.kpstar.example/star/0.jpg");
		}
		return start(MainActivity.class, null);
	}


	@Test
	public void gridShowsAlbumsAndAddCellAndOpensThem() {
		prefs().edit().putBoolean("isFirst", false).commit();
		mDB.saveAlbumData("빅스", "남자 아이돌", "http://photo.kpstar.example/star/0.jpg");
		MainActivity main = start(MainActivity.class, null);
		GridView grid = find(main, GridView.class);
		// The empty name after the bar belongs to the add cell, which gives 1 album + 1 = 2 cells.
		assertEquals("빅스||", gridNames());
		assertEquals(2, grid.getAdapter().getCount());

		View tutorial = main.findViewById(R.id.myphotogroup_tutorial_imageview);
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		tutorial.performClick();
		assertEquals(View.GONE, tutorial.getVisibility());
		// Tapping the tutorial overlay hides it and stores tutorial as false.
		assertFalse(prefs().getBoolean("tutorial", true));

		grid.performItemClick(null, 0, 0);
		Intent album = shadowOf(main).getNextStartedActivity();
		assertEquals(PictureListActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("빅스", album.getStringExtra("groupName"));
		// The stored category 남자 아이돌 must match the boy_group string resource for this assertion
		// to hold.
		assertEquals(string(R.string.boy_group), album.getStringExtra("category"));

		// Position 1 is the add cell and opens album creation.
		grid.performItemClick(null, 1, 1);
		assertEquals(CreateGroupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recycledCellOfAlbumWithoutImageShowsNoOldImage() throws Exception {
		MainActivity main = startWithAlbums("a");
		// Album b has an empty cover URL, and reloading puts it at position 1.
		mDB.saveAlbumData("b", "남자 아이돌", "");
		mDB.loadAlubumData();
		GridView grid = find(main, GridView.class);
		View cell = grid.getAdapter().getView(0, null, grid);
		ImageView cover = cell.findViewById(R.id.image_imageView);
		waitFor("the cover", () -> cover.getDrawable() != null);
		// Reusing the cell that already shows a's cover for b must clear the image instead of
		// keeping a's picture.
		grid.getAdapter().getView(1, cell, grid);
		assertNull(cover.getDrawable());
	}

	@Test
	public void sixAlbumsLeaveNoAddCellAndAlbumsOutliveTheActivity() {
		// With six albums the grid holds six cells, so no add cell is left. A fresh MainActivity
		// reads the same six albums back from the database.
		startWithAlbums("a", "b", "c", "d", "e", "f");
		assertEquals("a|b|c|d|e|f|", gridNames());
		MainActivity again = start(MainActivity.class, null);
		assertEquals(6, find(again, GridView.class).getAdapter().getCount());
	}

	@Test
	public void backTwiceExits() {
		MainActivity main = startWithAlbums("a");
		// The first back only shows the press_cancel toast; the second back finishes the activity.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(string(R.string.press_cancel), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/**
	 * The long-click listener is called directly with no item view. Its dialog is confirmed with
	 * the negative button, and idle runs the work that click posts.
	 */
	private static void longPressAndConfirm(GridView grid, int position) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	@Test
	public void deletingAlbumRemovesItFromGridAndDatabase() {
		MainActivity main = startWithAlbums("a", "b");
		GridView grid = find(main, GridView.class);
		longPressAndConfirm(grid, 0);
		// The grid drops a at once. Reloading from the database gives only b, so the album was
		// removed from storage as well.
		assertEquals("b||", gridNames());
		assertEquals(2, grid.getAdapter().getCount());
		mDB.loadAlubumData();
		assertEquals("b|", gridNames());
	}

	@Test
	public void deletingIsRefusedAtTwoEntries() {
		// One album plus the add cell is two entries, at which deletion is refused with a toast
		// and the album stays stored.
		MainActivity main = startWithAlbums("a");
		longPressAndConfirm(find(main, GridView.class), 0);
		assertEquals(string(R.string.delete_album_error), ShadowToast.getTextOfLatestToast());
		mDB.loadAlubumData();
		assertEquals("a|", gridNames());
	}

	@Test
	public void deletingDefaultAlbumStoresDefaultExistMinusOne() {
		// Deleting the default album while defaultExist is 2 stores -1, the value at which the
		// default album lists no pictures.
		prefs().edit().putInt("defaultExist", 2).commit();
		MainActivity main = startWithAlbums("기본이미지", "a");
		longPressAndConfirm(find(main, GridView.class), 0);
		assertEquals(-1, prefs().getInt("defaultExist", 0));
		assertEquals("a||", gridNames());
	}

	@Test
	public void searchBoxOpensSearchOrAsksForAWord() {
		MainActivity main = startWithAlbums("a");
		// The search button is the second child of the EditText's parent.
		Button searchButton = (Button) ((android.view.ViewGroup) find(main, EditText.class).getParent()).getChildAt(1);
		searchButton.performClick();
		// An empty box gives a toast and starts no activity.
		assertEquals("검색어를 입력하여 주십시오", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		find(main, EditText.class).setText("아이유");
		searchButton.performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("아이유", search.getStringExtra("keyword"));
	}

	@Test
	public void settingsPanelChoosesFavouritesOnlyAndCloses() {
		MainActivity main = startWithAlbums("a");
		View panel = main.findViewById(R.id.settingLayout);
		// The panel starts INVISIBLE and opens through an animation started by the setting_bg
		// text.
		assertEquals(View.INVISIBLE, panel.getVisibility());
		findText(main, string(R.string.setting_bg)).performClick();
		waitForAnimation(panel);
		assertEquals(View.VISIBLE, panel.getVisibility());

		ExpandableListView list = find(panel, ExpandableListView.class);
		// Flat rows 1 and 2 are the all-images and favourites-only choices, and a visible mark
		// shows the chosen one.
		TextView allMark = checkMark(list, 1);
		TextView favourMark = checkMark(list, 2);
		assertEquals(View.VISIBLE, allMark.getVisibility());
		assertEquals(View.INVISIBLE, favourMark.getVisibility());

		// Choosing favourites-only stores allImage as false, copies that into mData.isAllImg and
		// moves the mark to row 2.
		list.performItemClick(list.getChildAt(2), 2, 1);
		idle();
		assertFalse(prefs().getBoolean("allImage", true));
		assertFalse(mData.isAllImg);
		assertEquals(View.INVISIBLE, checkMark(list, 1).getVisibility());
		assertEquals(View.VISIBLE, checkMark(list, 2).getVisibility());

		// Row 3 starts the live wallpaper chooser.
		list.performItemClick(list.getChildAt(3), 3, 1);
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", shadowOf(main).getNextStartedActivity().getAction());

		findText(panel, "Close").performClick();
		waitForAnimation(panel);
		assertEquals(View.INVISIBLE, panel.getVisibility());

		findText(main, string(R.string.setting_bg)).performClick();
		waitForAnimation(panel);
		// Back while the panel is open closes the panel instead of leaving the activity.
		main.onBackPressed();
		waitForAnimation(panel);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertFalse(main.isFinishing());
	}

	/**
	 * Measuring and laying out at 720 by 1280 makes the list create its row views. Child index
	 * equals flat position only while the first row is child 0.
	 */
	private static TextView checkMark(ExpandableListView list, int flatPosition) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		TextView mark = (TextView) list.getChildAt(flatPosition).findViewById(R.id.model_setting_textView1);
		assertNotNull(mark);
		return mark;
	}

	/**
	 * Advances the main looper 50 ms at a time, at most 100 times, until the view has no animation
	 * or its animation has ended.
	 */
	private static void waitForAnimation(View view) {
		for (int i = 0; i < 100 && view.getAnimation() != null && !view.getAnimation().hasEnded(); i++) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}
}
