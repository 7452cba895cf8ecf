package com.minotec.kpstarbg.bitmap;

import android.content.Context;
import android.widget.ImageView;

/**
 * The ImageView that the network error dialog draws its divider lines with.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}
}
