/*
 * Shows one saved favorite image full screen from the shared favorites list and lets the user
 * swipe through that list or delete the current entry. onCreate takes the start index from the
 * intent and builds the whole view tree in code through setLayout, which loads the first image. A
 * horizontal swipe in onTouchEvent goes to moveLeft or moveRight, which wrap the index, then
 * startLoading loads the new file and signals LoadImgHandler to refresh the page counter. The
 * isLoading flag is shared across these steps so that only one move runs at a time; the handler
 * clears it.
 */
package com.minotec.kpstarbg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.minotec.kpstarbg.adapter.FavorInfo;
import com.minotec.kpstarbg.manager.CustomProgressDialog;
import com.minotec.kpstarbg.manager.DBManager;
import com.minotec.kpstarbg.manager.StaticData;
import com.squareup.picasso.Picasso;

@SuppressLint("HandlerLeak")
public class FavorDetailActivity extends FragmentActivity {
	/**
	 * Built and loaded by startInterstitial, which shows the ad as soon as it finishes loading.
	 */
	private InterstitialAd interstitial;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	private AdRequest adRequest;
	private CustomProgressDialog pDialog;

	private StaticData mData = StaticData.GetInstance();
	private DBManager mDB = DBManager.GetInstance();

	private LinearLayout mainLayout;
	private ImageView imageView;
	private TextView lastTextCount, currentTextCount;
	private int ImagePosition = 0;
	private int listSize = 0;
	private FavorInfo imgData = null;
	private float touchX;
	/**
	 * Goes up by one on each accepted swipe and returns to 0 once it reaches 25; starting at 18,
	 * the first reset comes on the seventh swipe.
	 */
	private int moveCnt = 18;
	/**
	 * Set by moveLeft or moveRight and cleared by LoadImgHandler, so swipes made while a move is
	 * still pending are dropped.
	 */
	private boolean isLoading = false;

	private String fId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailphotogroup);

		Intent intent = getIntent();

		// The index picks the entry from the shared favorites list, so it must be a valid index
		// into mData.mFavorData.
		ImagePosition = intent.getIntExtra("position", 0);
		imgData = mData.mFavorData.get(ImagePosition);

		// The total shown in the page counter; if the extra is missing it defaults to -1 and the
		// counter reads "/-1".
		listSize = intent.getIntExtra("listSize", -1); // 스크랩된 사진들의 리스트 사이즈
		fId = intent.getStringExtra("fId");

		setLayout();

	}

	/**
	 * Creates adRequest only once; in test mode it also registers the emulator and this device's
	 * ID as test devices.
	 */
	private void startInterstitial() {
		if (adRequest == null && mData.isTestMode) {
			TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(tm.getDeviceId()).build();
		} else if (adRequest == null && !mData.isTestMode) {
			adRequest = new AdRequest.Builder().build();
		}

		// Create the interstitial.
		interstitial = new InterstitialAd(FavorDetailActivity.this);
		interstitial.setAdUnitId(AD_UNIT_ID);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
		interstitial.loadAd(adRequest);
	}

	/**
	 * Does nothing if no ad has loaded yet.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes the progress dialog when the activity leaves the foreground so it is not left
		// attached to a window that is going away.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Layout sizes are given in units of a 720x1280 design and scaled to the screen by calWidth
	 * and calHeight.
	 */
	private void setLayout() {
		mainLayout = (LinearLayout) findViewById(R.id.detail_photogroup_layout);
		mainLayout.setBackgroundColor(Color.WHITE);

		LayoutParams lp = null;
		FrameLayout.LayoutParams frameLp = null;

		// 상단 타이틀
		LinearLayout titleLayout = new LinearLayout(FavorDetailActivity.this);
		lp = new LayoutParams(calWidth(720), calHeight(106));
		titleLayout.setLayoutParams(lp);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);

		// 백버튼
		Button backButton = new Button(FavorDetailActivity.this);
		lp = new LayoutParams(calWidth(87), calHeight(83));
		lp.leftMargin = calWidth(10);
		lp.rightMargin = calWidth(110);
		backButton.setLayoutParams(lp);
		backButton.setBackgroundResource(R.drawable.btn_back);
		titleLayout.addView(backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		TextView titleTextView = new TextView(FavorDetailActivity.this);
		titleTextView.setLayoutParams(lp);
		titleLayout.addView(titleTextView);

		// 이미지 삭제
		lp = new LayoutParams(calWidth(106), calWidth(106));
		Button imgDelButton = new Button(FavorDetailActivity.this);
		imgDelButton.setLayoutParams(lp);
		imgDelButton.setBackgroundResource(R.drawable.btn_del);
		titleLayout.addView(imgDelButton);
		imgDelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alert_confirm = new AlertDialog.Builder(FavorDetailActivity.this);
				// The positive slot only closes the dialog, and the negative slot carries out the
				// delete. It sets the shared isDeleate flag, removes the database row and closes
				// this screen.
				alert_confirm.setMessage(getResources().getString(R.string.delete_scrap_star)).setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mData.isDeleate = true;
								removePhoto(imgData.getfId(), imgData.getfImgUrl());
								finish();
							}
						});
				AlertDialog alert = alert_confirm.create();

				alert.show();
			}
		});

		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		FrameLayout motherLayout = new FrameLayout(FavorDetailActivity.this);
		motherLayout.setLayoutParams(lp);
		mainLayout.addView(motherLayout);

		// 이미지 뷰
		frameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		imageView = new ImageView(FavorDetailActivity.this);
		imageView.setLayoutParams(frameLp);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		motherLayout.addView(imageView);

		frameLp = new FrameLayout.LayoutParams(calWidth(390), calWidth(38));
		frameLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		frameLp.rightMargin = calWidth(25);
		frameLp.bottomMargin = calHeight(15);

		frameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frameLp.gravity = Gravity.TOP | Gravity.RIGHT;
		frameLp.rightMargin = calWidth(20);
		frameLp.topMargin = calWidth(120);

		// 페이지 뷰 레이아웃
		LinearLayout positionLayout = new LinearLayout(FavorDetailActivity.this);
		positionLayout.setLayoutParams(frameLp);
		positionLayout.setGravity(Gravity.RIGHT);
		positionLayout.setOrientation(LinearLayout.VERTICAL);
		motherLayout.addView(positionLayout);

		LayoutParams textCountLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Converts the zero-based index for display, so position 0 with listSize 5 reads " 1" over
		// "/5".
		int temPosition = ImagePosition + 1;

		// 현재 페이지
		currentTextCount = new TextView(FavorDetailActivity.this);
		currentTextCount.setLayoutParams(textCountLp);
		currentTextCount.setText(" " + temPosition);
		currentTextCount.setTypeface(mData.font);
		currentTextCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(36));
		currentTextCount.setTextColor(0xFF5698FC);
		positionLayout.addView(currentTextCount);

		// 맥스 페이지
		lastTextCount = new TextView(FavorDetailActivity.this);
		lastTextCount.setLayoutParams(textCountLp);
		lastTextCount.setTextColor(0xFF3A3A3A);
		lastTextCount.setTypeface(mData.font);
		lastTextCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(36));
		lastTextCount.setText("/" + listSize);
		positionLayout.addView(lastTextCount);

		// 화살표 버튼 추가
		frameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frameLp.gravity = Gravity.CENTER;

		LinearLayout arrowLinearLayout = new LinearLayout(FavorDetailActivity.this);
		arrowLinearLayout.setLayoutParams(frameLp);
		motherLayout.addView(arrowLinearLayout);

		// 좌측 이동
		lp = new LayoutParams(calWidth(44), calWidth(44));
		lp.leftMargin = calWidth(20);
		ImageView arrowLeft = new ImageView(FavorDetailActivity.this);
		arrowLeft.setLayoutParams(lp);
		arrowLeft.setBackgroundResource(R.drawable.left_arrow);
		arrowLinearLayout.addView(arrowLeft);

		lp = new LayoutParams(0, calWidth(44), 1);
		LinearLayout nullLayout = new LinearLayout(FavorDetailActivity.this);
		nullLayout.setLayoutParams(lp);
		arrowLinearLayout.addView(nullLayout);

		// 우측 이동
		lp = new LayoutParams(calWidth(44), calWidth(44));
		lp.rightMargin = calWidth(20);
		ImageView arrowRight = new ImageView(FavorDetailActivity.this);
		arrowRight.setLayoutParams(lp);
		arrowRight.setBackgroundResource(R.drawable.right_arrow);
		arrowLinearLayout.addView(arrowRight);

		// Added last so the title bar is drawn over the image in the FrameLayout.
		motherLayout.addView(titleLayout);

		loadImg();
	}

	/**
	 * The worker thread only posts the load back to the UI thread, because Picasso's into() must
	 * be called there. The file "favor_" plus the entry's ID is read from the app's private
	 * storage. It is resized to the full screen width with height 0, which keeps the aspect ratio.
	 */
	private void loadImg() {
		Thread t = new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 보여지는 화면 크기에 비례해서 이미지 비율을 정해야 된다.
						Picasso.with(FavorDetailActivity.this).load("file://" + getFileStreamPath("favor_" + imgData.getfId())).resize(calWidth(720), 0).into(imageView);
					}
				});
			}
		};
		t.start();
	}

	// 해상도별 넓이 높이 비율 구하기
	private int calWidth(int getwidth) {
		return (mData.disWidth * getwidth) / 720;
	}

	/**
	 * Same scaling against a 1280-high design; on a 1920-pixel-high screen, calHeight(106) is
	 * 1920*106/1280 = 159.
	 */
	private int calHeight(int geheight) {
		return (mData.disHeight * geheight) / 1280;
	}

	public void removePhoto(String fId, String url) {
		// Only the database row is removed, keyed by fId.
		mDB.deleteFavorData(fId);
	}


	private void moveLeft() {
		if (!isLoading) {
			moveCnt++;

			isLoading = true;
			// Wraps from the first entry to the last; with 4 favorites, index 0 becomes 3.
			if (ImagePosition < 1) {
				ImagePosition = mData.mFavorData.size() - 1;
			} else {
				ImagePosition--;
			}

			// The index is bounded by the list's current size, not by listSize from the intent.
			imgData = mData.mFavorData.get(ImagePosition);
			startLoading(false);

			if (moveCnt >= 25) {
				moveCnt = 0;
			}
		}
	}

	private void moveRight() {
		if (!isLoading) {
			moveCnt++;
			isLoading = true;
			// Wraps from the last entry back to the first; with 4 favorites, index 3 becomes 0.
			if (ImagePosition < mData.mFavorData.size() - 1) {
				ImagePosition++;
			} else {
				ImagePosition = 0;
			}

			imgData = mData.mFavorData.get(ImagePosition);
			startLoading(true);

			if (moveCnt >= 25) {
				moveCnt = 0;
			}
		}
	}

	/**
	 * Posts the same Picasso load as loadImg for the new imgData, then messages the handler with
	 * what = 1 for a right move or 0 for a left move.
	 */
	private void startLoading(final boolean isRight) {
		Thread t = new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Picasso.with(FavorDetailActivity.this).load("file://" + getFileStreamPath("favor_" + imgData.getfId())).resize(calWidth(720), 0).into(imageView);
					}
				});
				if (isRight) {
					LoadImgHandler.sendEmptyMessage(1);
				} else {
					LoadImgHandler.sendEmptyMessage(0);
				}
			}
		};
		t.start();
	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there.
	 */
	private Handler LoadImgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both branches write the same one-based index to the counter, so the direction code
			// in msg.what does not change the result.
			if (msg.what == 1) {
				final int tempPos = ImagePosition + 1;
				Thread t = new Thread(new Runnable() {
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								currentTextCount.setText(" " + tempPos);
							}
						});
					}
				});
				t.start();
			} else {
				final int tempPos = ImagePosition + 1;
				Thread t = new Thread(new Runnable() {
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								currentTextCount.setText(" " + tempPos);
							}
						});
					}
				});
				t.start();
			}
			// Clears the flag as soon as the counter update is queued, not when Picasso finishes
			// loading the image, so the next swipe can start before the previous image shows.
			isLoading = false;
		};

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is compared without masking, so multi-touch pointer actions match neither case
		// and are ignored.
		int action = event.getAction();

		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				touchX = event.getX();
			}
			break;
			case MotionEvent.ACTION_UP: {
				// Only a drag longer than calWidth(100) counts, which is 100 pixels on a 720-wide
				// screen. Dragging to the right goes to the previous image, dragging to the left
				// goes to the next one, and shorter drags do nothing.
				if (event.getX() > touchX + calWidth(100)) { // 왼쪽
					moveLeft();
				} else if (event.getX() < touchX - calWidth(100)) { // 오른쪽
					moveRight();
				}
			}
			break;
		}

		// Returning true for ACTION_DOWN is what makes the activity receive the matching
		// ACTION_UP.
		return true;
	}

}
