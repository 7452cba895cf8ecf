/*
 * Covers album pictures in PictureListActivity and the detail pagers reached from an album or from
 * search results. Each test seeds an album and its image URLs, or a search keyword. It opens a
 * cell, follows the started detail activity and checks the " n" and "/size" counters as pages wrap
 * around. Scrapping a picture must store one favourite with its URL and name, save a favor_ file
 * and show one cell in FavorListActivity.
 */
package com.minotec.kpstarbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Album pictures (PictureListActivity) and the picture details of albums and search results.
 */
public class PictureTest extends AppTestBase {

	/**
	 * Stores album 박보검 with three image URLs under the albumImageURL_ key, then opens its list.
	 */
	private PictureListActivity albumOfThree() {
		mDB.saveAlbumData("박보검", "신규", "http://photo.kpstar.example/star/0.jpg");
		for (int i = 0; i < 3; i++) {
			mDB.saveSetData("albumImageURL_박보검", "http://photo.kpstar.example/star/" + i + ".jpg");
		}
		return start(PictureListActivity.class, listIntent("박보검"));
	}

	private static Intent listIntent(String groupName) {
		return new Intent(RuntimeEnvironment.getApplication(), PictureListActivity.class)
				.putExtra("groupName", groupName).putExtra("category", "신규");
	}

	@Test
	public void albumListShowsStoredUrlsAndOpensDetail() {
		PictureListActivity list = albumOfThree();
		GridView grid = find(list, GridView.class);
		assertEquals(3, grid.getAdapter().getCount());
		// The header reads the category, " > ", then the album name.
		assertNotNull(findText(list, "신규 > 박보검"));

		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(PictureDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Opening a cell fills mainImgDataList with all three pictures and passes the clicked
		// one's URL and the album name.
		assertEquals(3, mData.mainImgDataList.size());
		assertEquals(mData.mainImgDataList.get(1).getUrl(), detail.getStringExtra("imgurl"));
		assertEquals("박보검", detail.getStringExtra("groupName"));
	}

	@Test
	public void defaultAlbumListsNineOrSeventyByDefaultExist() {
		// The default album lists 9 pictures when defaultExist is 1 and none when it is -1.
		prefs().edit().putInt("defaultExist", 1).commit();
		assertEquals(9, find(start(PictureListActivity.class, listIntent("기본이미지")), GridView.class).getAdapter().getCount());
		prefs().edit().putInt("defaultExist", -1).commit();
		assertEquals(0, find(start(PictureListActivity.class, listIntent("기본이미지")), GridView.class).getAdapter().getCount());
	}

	/**
	 * The position and the size are separate texts, " n" and "/size".
	 */
	private static void assertCounter(Activity activity, int position, int size) {
		assertNotNull("counter " + position, findText(activity, " " + position));
		assertNotNull("size " + size, findText(activity, "/" + size));
	}

	/**
	 * The scrap button is the third child of the back button's parent. The scrap is saved
	 * asynchronously, so favourites are reread from the database until one appears, and then its
	 * favor_ file is awaited.
	 */
	private void scrapAndCheckFavourites(Activity detail, String url, String groupName) throws Exception {
		Button back = find(detail, Button.class);
		((ViewGroup) back.getParent()).getChildAt(2).performClick();
		waitFor("the scrap", () -> {
			mDB.selectFavorData();
			return mData.mFavorData.size() == 1;
		});
		assertEquals(url, mData.mFavorData.get(0).getfImgUrl());
		assertEquals(groupName, mData.mFavorData.get(0).getfName());
		String file = "favor_" + mData.mFavorData.get(0).getfId();
		waitFor("the saved picture", () -> files().contains(file));
		assertEquals(1, find(start(FavorListActivity.class, null), GridView.class).getAdapter().getCount());
	}

	@Test
	public void pictureDetailPagesWithWrapAroundAndScraps() throws Exception {
		PictureListActivity list = albumOfThree();
		find(list, GridView.class).performItemClick(null, 1, 1);
		PictureDetailActivity detail = follow(list, PictureDetailActivity.class);
		// Opened at index 1 the counter shows 2/3. Forward gives 3, forward again wraps to 1, and
		// back wraps to 3. The 50-pixel drag from 300 to 350 leaves the page unchanged.
		assertCounter(detail, 2, 3);
		swipe(detail, 500, 300);
		assertCounter(detail, 3, 3);
		swipe(detail, 500, 300);
		assertCounter(detail, 1, 3);
		swipe(detail, 300, 500);
		assertCounter(detail, 3, 3);
		swipe(detail, 300, 350);
		assertCounter(detail, 3, 3);

		// Page 3 is index 2, so that picture's URL is the one scrapped.
		scrapAndCheckFavourites(detail, mData.mainImgDataList.get(2).getUrl(), "박보검");
	}

	@Test
	public void searchDetailPagesSearchResultsAndScraps() throws Exception {
		SearchActivity search = start(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("keyword", "아이유"));
		GridView grid = find(search, GridView.class);
		// 아이유 gives four results. Opening index 3 shows 4/4, and forward wraps to 1.
		waitFor("the results", () -> grid.getAdapter().getCount() == 4);
		grid.performItemClick(null, 3, 3);
		SearchDetailActivity detail = follow(search, SearchDetailActivity.class);
		assertCounter(detail, 4, 4);
		swipe(detail, 500, 300);
		assertCounter(detail, 1, 4);

		// A scrapped search result is stored under the name groupName, with the original URL of
		// result 0.
		scrapAndCheckFavourites(detail, mData.photoListData.get(0).getOUrl(), "groupName");
	}
}
