/*
 * A singleton that checks whether Wi-Fi or mobile data is connected and shows a network-error
 * dialog built entirely in code. Every size in the dialog is scaled from a 720-pixel-wide design
 * to StaticData.disWidth by calWidth. It also takes the typeface from StaticData.font. Pressing
 * the dialog's single OK button dismisses it and closes the calling Activity.
 */
package com.minotec.kpstarbg.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.minotec.kpstarbg.R;
import com.minotec.kpstarbg.bitmap.RecyclingImageView;

public class NetworkManager {

	/**
	 * Created eagerly when the class loads, and the instance field mData is captured at that
	 * moment too.
	 */
	private static NetworkManager instance = new NetworkManager();
	StaticData mData = StaticData.GetInstance();
	
	public static NetworkManager GetInstance(){
		return instance;
	}
	
	/**
	 * Returns true when either the Wi-Fi or the mobile network reports connected. Only these two
	 * types are queried, so other transports count as offline, and a null NetworkInfo for a type
	 * counts as not connected.
	 */
	public boolean getNetworkStatus(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo ni;
		boolean isWifiConn = false, isMobileConn = false;

		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (ni != null) {
			isWifiConn = ni.isConnected();
		}

		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (ni != null) {
			isMobileConn = ni.isConnected();
		}
		if (isWifiConn || isMobileConn) {
			return true;
		}
		return false;
	}
	
	public void setNetworkErrorDialog(final Context context) {
		// The context must be an Activity, because the OK handler casts it to one in order to
		// finish it.
		final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.dialog_basic);
		
		LinearLayout motherLayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
		// The top block is 540x234 design units. With disWidth 1080 that becomes 810x351 pixels.
		LayoutParams layoutParam = new LayoutParams(
				calWidth(540), calWidth(234));
		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setLayoutParams(layoutParam);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.TOP);
		
		LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
				calWidth(540), calWidth(36));
		layoutParam1.topMargin = calWidth(45);
		TextView titleText = new TextView(context);
		titleText.setText(context.getResources().getString(R.string.network_error));
		titleText.setGravity(Gravity.CENTER);
		titleText.setTypeface(mData.font);
		titleText.setTextColor(Color.rgb(0, 102, 255));
		// The text size is given in raw pixels (COMPLEX_UNIT_PX), so it follows the width-based
		// scaling rather than the user's font scale.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(28));
		titleText.setLayoutParams(layoutParam1);
		topLayout.addView(titleText);

		LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
				calWidth(540), calWidth(36));
		
		TextView titleText1 = new TextView(context);
		titleText1.setText(context.getResources().getString(R.string.dis_connect));
		titleText1.setGravity(Gravity.CENTER);
		titleText1.setTypeface(mData.font);
		titleText1.setTextColor(Color.rgb(0, 102, 255));
		titleText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(28));
		titleText1.setLayoutParams(layoutParam2);
		topLayout.addView(titleText1);

		LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(
				calWidth(540), calWidth(40));
		layoutParam3.topMargin = calWidth(26);
		
		TextView titleText2 = new TextView(context);
		titleText2.setText(context.getResources().getString(R.string.check_connect));
		titleText2.setGravity(Gravity.CENTER);
		titleText2.setTypeface(mData.font);
		titleText2.setTextColor(Color.rgb(58, 58, 58));
		titleText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(32));
		titleText2.setLayoutParams(layoutParam3);
		topLayout.addView(titleText2);
		
		motherLayout.addView(topLayout);
		
		LinearLayout.LayoutParams layoutParam4 = new LinearLayout.LayoutParams(
				calWidth(540), calWidth(2));
		RecyclingImageView lineImg = new RecyclingImageView(context);
		lineImg.setBackgroundColor(Color.GRAY);
		lineImg.setLayoutParams(layoutParam4);
		motherLayout.addView(lineImg);
		
		LayoutParams layoutParam5 = new LinearLayout.LayoutParams(
				calWidth(540), calWidth(86));
		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setLayoutParams(layoutParam5);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams layoutParam6 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Weight 1 lets the button take all the horizontal space left beside the 2-unit divider.
		layoutParam6.weight = 1.0f;
		
		Button button2 = new Button(context);
		button2.setText(context.getString(android.R.string.ok));
		button2.setBackgroundColor(Color.WHITE);
		button2.setTypeface(mData.font);
		button2.setLayoutParams(layoutParam6);
		button2.setTextColor(Color.rgb(58, 58, 58));
		button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(34));
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed before the Activity finishes.
				dialog.dismiss();
				((Activity) context).finish();
			}
		});
		LinearLayout.LayoutParams layoutParam7 = new LinearLayout.LayoutParams(
				calWidth(2), LayoutParams.MATCH_PARENT);
		RecyclingImageView bottomLine = new RecyclingImageView(context);
		bottomLine.setBackgroundColor(Color.GRAY);
		bottomLine.setLayoutParams(layoutParam7);
		// The divider is added before the button, so it sits at the left edge of the bottom row.
		bottomLayout.addView(bottomLine);
		bottomLayout.addView(button2);
		motherLayout.addView(bottomLayout);
		
		dialog.show();
	}
	
	/**
	 * Converts 720-wide design units to screen pixels, multiplying before dividing so that integer
	 * division loses less. Example: disWidth 1080 and 28 give 1080*28/720 = 42.
	 */
	private int calWidth(int getwidth) {
		return mData.disWidth * getwidth / 720;
	}

	/**
	 * Works like calWidth, but scales against a 1280-pixel design height using disHeight.
	 */
	private int calHeight(int geheight) {
		return mData.disHeight * geheight / 1280;
	}

}
