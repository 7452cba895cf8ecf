/*
 * Tests SearchActivity against the keywords the tests serve. A known word fills the grid, and a
 * new search from the box must replace the results only on the main thread. An unknown word shows
 * the empty text, and the create-album text makes a search album once. Failed requests close the
 * progress dialog and clear earlier results.
 */
package com.minotec.kpstarbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTestBase {

	/**
	 * Starts the search with the keyword and waits until either the empty text or a grid with
	 * results is visible.
	 */
	private SearchActivity search(String keyword) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("keyword", keyword);
		SearchActivity search = start(SearchActivity.class, intent);
		waitForResults(search);
		return search;
	}

	private static void waitForResults(SearchActivity search) throws Exception {
		View empty = findText(search, string(R.string.search01));
		GridView grid = find(search, GridView.class);
		waitFor("the results", () -> empty.getVisibility() == View.VISIBLE || grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() > 0);
	}

	@Test
	public void catalogWordFillsGridAndSearchesAgainFromItsBox() throws Exception {
		SearchActivity search = search("아이유");
		GridView grid = find(search, GridView.class);
		// 아이유 gives four results, and the first has the original URL star/3.jpg.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("http://photo.kpstar.example/star/3.jpg", mData.photoListData.get(0).getOUrl());

		EditText box = find(search, EditText.class);
		View searchButton = ((ViewGroup) box.getParent()).getChildAt(1);
		// An empty box only shows the prompt toast.
		box.setText("");
		searchButton.performClick();
		assertEquals("검색어를 입력하여 주십시오", ShadowToast.getTextOfLatestToast());

		box.setText("레드벨벳");
		searchButton.performClick();
		// The grid's list changes only on the main thread, while the search's message runs.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The main looper is run one task at a time. Whenever it is idle the list must still hold
		// 4, so a change made by a background thread fails the test.
		while (mData.photoListData.size() == 4) {
			if (looper.isIdle()) {
				Thread.sleep(5);
				assertEquals("changed off the main thread", 4, mData.photoListData.size());
			} else {
				looper.runOneTask();
			}
		}
		// 레드벨벳 then gives two results, both in the data and in the adapter.
		waitFor("the new results", () -> mData.photoListData.size() == 2 && grid.getAdapter().getCount() == 2);

		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the clicked position and the size of the result list.
		assertEquals(1, detail.getIntExtra("position", -1));
		assertEquals(2, detail.getIntExtra("listSize", -1));
	}

	@Test
	public void unknownWordShowsEmptyText() throws Exception {
		// An unknown word shows only the empty text, hides the grid and the create-album text, and
		// toasts search03.
		SearchActivity search = search("없는스타");
		assertEquals(View.VISIBLE, findText(search, string(R.string.search01)).getVisibility());
		assertEquals(View.GONE, find(search, GridView.class).getVisibility());
		assertEquals(View.GONE, findText(search, string(R.string.search02)).getVisibility());
		assertEquals(string(R.string.search03), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void createAlbumFromWordMakesSearchAlbumOnce() throws Exception {
		SearchActivity search = search("레드벨벳");
		// The create-album text saves an album in category search with one file per result, 레드벨벳_0
		// and 레드벨벳_1, and then opens the grid.
		findText(search, string(R.string.search02)).performClick();
		waitFor("the grid to be opened", () -> shadowOf(search).peekNextStartedActivity() != null);
		notFirstRun();
		follow(search, MainActivity.class);
		assertEquals("레드벨벳||", gridNames());
		assertEquals("search", mData.mainAlbumList.get(0).getCategory());
		assertEquals("[레드벨벳_0, 레드벨벳_1]", files());

		// Creating the same album again only toasts already_select and starts nothing.
		SearchActivity again = search("레드벨벳");
		findText(again, string(R.string.search02)).performClick();
		assertEquals(string(R.string.already_select), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void failedRequestsCloseProgressAndClearResults() throws Exception {
		SearchActivity search = search("레드벨벳");
		// With the server down, album creation toasts search04, closes the progress dialog and
		// starts nothing.
		serverDown();
		findText(search, string(R.string.search02)).performClick();
		waitFor("the error", () -> string(R.string.search04).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(search).getNextStartedActivity());

		// A failed new search empties photoListData, hides the grid and shows the empty text with
		// the search03 toast.
		find(search, EditText.class).setText("아이유");
		((ViewGroup) find(search, EditText.class).getParent()).getChildAt(1).performClick();
		waitFor("the empty text", () -> findText(search, string(R.string.search01)).getVisibility() == View.VISIBLE);
		assertEquals(0, mData.photoListData.size());
		assertEquals(View.GONE, find(search, GridView.class).getVisibility());
		assertEquals(string(R.string.search03), ShadowToast.getTextOfLatestToast());
	}
}
