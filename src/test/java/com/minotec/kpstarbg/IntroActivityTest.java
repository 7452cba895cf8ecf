/*
 * Follows the start-up path from IntroActivity. On a first run it goes on to MainActivity and then
 * to album creation. On later runs it waits for the splash and reads the stored deviceId. Choosing
 * the default download from CreateGroupActivity returns to the intro, which downloads 70 images
 * and sets defaultExist to 2 before MainActivity lists the default album.
 */
package com.minotec.kpstarbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class IntroActivityTest extends AppTestBase {

	@Test
	public void firstStartOpensMainGridThenAlbumCreation() {
		// On a first run the intro finishes at once and MainActivity goes straight on to
		// CreateGroupActivity.
		IntroActivity intro = start(IntroActivity.class, null);
		assertTrue(intro.isFinishing());
		MainActivity main = follow(intro, MainActivity.class);
		follow(main, CreateGroupActivity.class);
	}

	/**
	 * Returns the deviceId preference after a start, which reads 0 when nothing has been stored.
	 */
	private int startAndGetDeviceId() throws Exception {
		IntroActivity intro = start(IntroActivity.class, null);
		waitFor("the splash to hand over", () -> shadowOf(intro).peekNextStartedActivity() != null);
		follow(intro, MainActivity.class);
		return prefs().getInt("deviceId", 0);
	}

	@Test
	public void storedRegistrationIdGetsTheSameDeviceIdOnEveryStart() throws Exception {
		notFirstRun();
		// Before any registration no deviceId is stored, and the result is 0.
		assertEquals(0, startAndGetDeviceId());
		// Once registered, a start stores a positive deviceId, and the next start keeps the same
		// value.
		GCMRegistrar.register(RuntimeEnvironment.getApplication(), "sender");
		int deviceId = startAndGetDeviceId();
		assertTrue(deviceId > 0);
		assertEquals(deviceId, startAndGetDeviceId());
	}

	@Test
	public void defaultDownloadSavesSeventyImagesAndTheDefaultAlbum() throws Exception {
		CreateGroupActivity create = start(CreateGroupActivity.class, null);
		// The default-download row is the parent of its label text, and the dialog's negative
		// button is the confirming choice.
		View row = (View) findText(create, string(R.string.default_down)).getParent();
		row.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		IntroActivity intro = follow(create, IntroActivity.class);

		// Back during the download does not leave; it only shows the image_loading_now toast.
		intro.onBackPressed();
		assertEquals(string(R.string.image_loading_now), ShadowToast.getTextOfLatestToast());
		waitFor("the download to end", () -> shadowOf(intro).peekNextStartedActivity() != null);
		TextView progress = intro.findViewById(R.id.intro_loading_textView0);
		// The progress text is the images_load string followed by "70/70)" once all 70 files are
		// saved.
		assertEquals(string(R.string.images_load) + "70/70)", progress.getText().toString());
		assertEquals(70, RuntimeEnvironment.getApplication().fileList().length);
		assertTrue(files().contains("기본이미지_69"));
		// A finished default download stores defaultExist as 2, and the grid then shows the
		// default album plus the empty-named add cell.
		assertEquals(2, prefs().getInt("defaultExist", 0));

		follow(intro, MainActivity.class);
		assertEquals("기본이미지||", gridNames());
		android.content.Intent list = new android.content.Intent(RuntimeEnvironment.getApplication(), PictureListActivity.class)
				.putExtra("groupName", "기본이미지").putExtra("category", "기타");
		assertEquals(70, find(start(PictureListActivity.class, list), GridView.class).getAdapter().getCount());

		// A second default download is refused with the delete_default_wllpaper toast and starts
		// nothing.
		CreateGroupActivity again = start(CreateGroupActivity.class, null);
		((View) findText(again, string(R.string.default_down)).getParent()).performClick();
		assertEquals(string(R.string.delete_default_wllpaper), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
