/*
 * Stand-in for the Google Mobile Ads banner size (no ad service here): a full-width strip 50dp
 * high, the space the screens keep for a banner.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	public int getWidthInPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeightInPixels(Context context) {
		return (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
