/*
 * Keeps albums, per-album url sets, a url to file map and favourites in four SQLite tables, and
 * fills the shared StaticData collections from them. Each load method clears its StaticData
 * collection and refills it from a query, so after a load the collection mirrors the table. Every
 * method except GetInstance and initDBManager needs initDBManager to have run first, since db
 * stays null until then.
 */
package com.minotec.kpstarbg.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.minotec.kpstarbg.adapter.FavorInfo;
import com.minotec.kpstarbg.adapter.MainGridInfo;

/**
 * The app's SQLite store: albums, the url sets of each album, the url to file map and the
 * favourites. Screens and worker threads share the one instance, so every access is synchronized.
 */
public class DBManager {

	/**
	 * Created eagerly with the class, so GetInstance never returns null.
	 */
	private static DBManager instance = new DBManager();
	private StaticData mData = StaticData.GetInstance();
	private SQLiteDatabase db;
	/**
	 * Holds, as text, the id from this instance's latest insertFavorData; it is empty until the
	 * first insert.
	 */
	private String lastFavorId = "";

	public static DBManager GetInstance(){
		return instance;
	}

	/**
	 * Opens or creates the database; once it is open, a later call keeps it.
	 */
	public synchronized void initDBManager(Context context) {
		if(db == null) {
			// The application context lives as long as the process, so the helper does not keep
			// the calling screen alive.
			db = new SQLiteOpenHelper(context.getApplicationContext(), "kpstarbg.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE album (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, category TEXT, imgurl TEXT)");
					// urlset has no key, so the same pair can be stored twice unless
					// checkAndSaveSetData is used.
					db.execSQL("CREATE TABLE urlset (setkey TEXT, url TEXT)");
					db.execSQL("CREATE TABLE urlmap (url TEXT PRIMARY KEY, filename TEXT)");
					db.execSQL("CREATE TABLE favor (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase();
		}
	}

	// 앨범
	public synchronized void saveAlbumData(String name, String category, String imgUrl) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("category", category);
		values.put("imgurl", imgUrl);
		db.insert("album", null, values);
	}

	public synchronized void loadAlubumData() {
		mData.mainAlbumList.clear();
		// Ordered by _id, so albums load in the order they were saved.
		Cursor cursor = db.query("album", new String[]{"name", "category", "imgurl"}, null, null, null, null, "_id");
		while(cursor.moveToNext()) {
			mData.mainAlbumList.add(new MainGridInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
	}

	public synchronized void deleteAlbumData(String name) {
		// Removes every album row with this name; that album's urlset rows stay.
		db.delete("album", "name = ?", new String[]{name});
	}

	// 앨범별 이미지 url
	public synchronized void saveSetData(String key, String url) {
		ContentValues values = new ContentValues();
		values.put("setkey", key);
		values.put("url", url);
		db.insert("urlset", null, values);
	}

	public synchronized void checkAndSaveSetData(String key, String url) {
		// Looks up the exact key and url pair; a row is added only when none exists.
		Cursor cursor = db.query("urlset", new String[]{"url"}, "setkey = ? AND url = ?", new String[]{key, url}, null, null, null);
		boolean isExist = cursor.moveToNext();
		cursor.close();
		if(!isExist) {
			saveSetData(key, url);
		}
	}

	public synchronized void loadSETData(String key) {
		// The set is replaced rather than merged, so urls of a previously loaded album do not mix
		// in.
		mData.set.clear();
		Cursor cursor = db.query("urlset", new String[]{"url"}, "setkey = ?", new String[]{key}, null, null, null);
		while(cursor.moveToNext()) {
			mData.set.add(cursor.getString(0));
		}
		cursor.close();
	}

	// url - 파일 이름
	public synchronized void saveMAPData(String url, String fileName) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("filename", fileName);
		// url is the primary key, so saving a url again replaces its file name instead of failing.
		db.insertWithOnConflict("urlmap", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void loadMAPData() {
		mData.map.clear();
		Cursor cursor = db.query("urlmap", new String[]{"url", "filename"}, null, null, null, null, null);
		while(cursor.moveToNext()) {
			mData.map.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
	}

	// 스크랩
	public synchronized void insertFavorData(String name, String url) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		// insert returns the new row id, or -1 on failure, in which case "-1" is stored.
		lastFavorId = String.valueOf(db.insert("favor", null, values));
	}

	/**
	 * The id of the favourite inserted last, which names its file favor_<id>.
	 */
	public synchronized String FavorLastId() {
		return lastFavorId;
	}

	public synchronized void selectFavorData() {
		mData.mFavorData.clear();
		Cursor cursor = db.query("favor", new String[]{"_id", "name", "url"}, null, null, null, null, "_id");
		while(cursor.moveToNext()) {
			// The _id column is read as text, the form that deleteFavorData takes back.
			mData.mFavorData.add(new FavorInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
	}

	public synchronized void deleteFavorData(String fId) {
		db.delete("favor", "_id = ?", new String[]{fId});
	}
}
