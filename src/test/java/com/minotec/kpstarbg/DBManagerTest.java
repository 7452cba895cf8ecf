/*
 * Checks that loading albums, favourites and the URL map from the database twice replaces the
 * in-memory lists instead of appending to them, and that favourite ids count up from 1.
 */
package com.minotec.kpstarbg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DBManagerTest extends AppTestBase {

	@Test
	public void loadingTwiceLeavesNoDuplicates() {
		mDB.saveAlbumData("a", "신규", "http://photo.kpstar.example/star/0.jpg");
		mDB.saveAlbumData("b", "신규", "http://photo.kpstar.example/star/1.jpg");
		mDB.loadAlubumData();
		mDB.loadAlubumData();
		// gridNames ends each name with a bar, so the two albums read "a|b|" after the second load
		// just as after the first.
		assertEquals("a|b|", gridNames());

		mDB.insertFavorData("MyKpopImages", "content://media/1");
		assertEquals("1", mDB.FavorLastId());
		mDB.insertFavorData("a", "http://photo.kpstar.example/star/0.jpg");
		assertEquals("2", mDB.FavorLastId());
		mDB.selectFavorData();
		mDB.selectFavorData();
		assertEquals(2, mData.mFavorData.size());

		mDB.saveMAPData("http://photo.kpstar.example/star/0.jpg", "a_0");
		// A second name saved for the same URL leaves one map entry, holding the later value b_0.
		mDB.saveMAPData("http://photo.kpstar.example/star/0.jpg", "b_0");
		mDB.loadMAPData();
		mDB.loadMAPData();
		assertEquals(1, mData.map.size());
		assertEquals("b_0", mData.map.get("http://photo.kpstar.example/star/0.jpg"));
	}
}
