package com.minotec.kpstarbg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Starts the app as the launcher would, with the replacement server as its network: the splash
 * (IntroActivity) hands over to the main grid, whose screen is saved as target/main-screen.png.
 * It plays the host's part only; run it with the README's start command.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		IntroActivity intro = start(IntroActivity.class, null);
		System.out.println("IntroActivity: " + ((android.widget.TextView) intro.findViewById(R.id.intro_loading_textView0)).getText());
		MainActivity main = follow(intro, MainActivity.class);
		System.out.println("MainActivity: " + mData.mainAlbumList.size() + " grid cell(s)");
		View root = main.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/main-screen.png");
	}
}
