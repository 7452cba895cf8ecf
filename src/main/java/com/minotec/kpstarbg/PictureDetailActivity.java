/*
 * Shows one picture at a time from a shared list and builds the whole screen in code, with sizes
 * scaled from a 720 by 1280 design to the device's display. The start position comes from the
 * launching intent. After that, showPosition keeps ImagePosition, imgUrl and the page counter in
 * step whenever a swipe moves the position. getImgUrl and getListCount are the only access to the
 * list, so a subclass changes which list is paged by overriding both. Scrapping downloads the
 * current picture on a worker thread and reports back to the main thread through ScrapHandler,
 * which closes the progress dialog.
 */
package com.minotec.kpstarbg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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

import com.minotec.kpstarbg.manager.CustomProgressDialog;
import com.minotec.kpstarbg.manager.DBManager;
import com.minotec.kpstarbg.manager.ImgManager;
import com.minotec.kpstarbg.manager.StaticData;
import com.squareup.picasso.Picasso;

/**
 * One picture of an album full screen: swipe pages through mData.mainImgDataList with
 * wrap-around, and scrap adds the shown picture to the favourites.
 */
@SuppressLint("HandlerLeak")
public class PictureDetailActivity extends FragmentActivity {
	/**
	 * Created on the first scrap and reused; ScrapHandler or onPause dismisses it, whichever runs
	 * first.
	 */
	private CustomProgressDialog pDialog;

	protected StaticData mData = StaticData.GetInstance();
	private DBManager mDB = DBManager.GetInstance();
	private ImgManager mImgManager = new ImgManager();

	private ImageView imageView;
	private TextView lastTextCount, currentTextCount;
	/**
	 * Zero-based index into the list; the counter shows it plus one.
	 */
	private int ImagePosition = 0;
	private int listSize = 0;
	/**
	 * Holds the url at ImagePosition, and scrapping saves this url, so it must change together
	 * with the position.
	 */
	private String imgUrl;
	private String groupName;
	private float touchX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies when the window is created.
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailphotogroup);

		Intent intent = getIntent();

		// Must be read before getImgUrl, which indexes the list with it; with no extra, paging
		// starts at the first picture.
		ImagePosition = intent.getIntExtra("position", 0);
		imgUrl = getImgUrl(ImagePosition);
		// Feeds only the "/n" total label; paging wraps by getListCount instead.
		listSize = intent.getIntExtra("listSize", -1); // 사진 리스트 사이즈
		groupName = intent.getStringExtra("groupName");

		setLayout();
	}

	/**
	 * The full picture at this position of the list being paged through.
	 */
	protected String getImgUrl(int position) {
		return mData.mainImgDataList.get(position).getUrl();
	}

	protected int getListCount() {
		return mData.mainImgDataList.size();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes a dialog that is still open, so it does not outlive the screen when the user
		// leaves during a scrap.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	private void setLayout() {
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.detail_photogroup_layout);
		mainLayout.setBackgroundColor(Color.WHITE);

		LayoutParams lp = null;
		FrameLayout.LayoutParams frameLp = null;

		// 상단 타이틀
		LinearLayout titleLayout = new LinearLayout(this);
		lp = new LayoutParams(calWidth(720), calHeight(106));
		titleLayout.setLayoutParams(lp);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);

		// 백버튼
		Button backButton = new Button(this);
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

		// Weight 1 on a zero-width text view takes all free space, which pushes the scrap button
		// to the right edge.
		lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		TextView titleTextView = new TextView(this);
		titleTextView.setLayoutParams(lp);
		titleLayout.addView(titleTextView);

		// 스크랩
		lp = new LayoutParams(calWidth(106), calWidth(106));
		Button scrapButton = new Button(this);
		// The button uses calWidth for both sides, so it stays square on any aspect ratio.
		scrapButton.setLayoutParams(lp);
		scrapButton.setBackgroundResource(R.drawable.btn_scrap);
		titleLayout.addView(scrapButton);
		scrapButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the field at click time, so it scraps the picture shown now, not the one
				// first opened.
				scrapPhoto(imgUrl);
			}
		});

		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		FrameLayout motherLayout = new FrameLayout(this);
		motherLayout.setLayoutParams(lp);
		mainLayout.addView(motherLayout);

		// 이미지 뷰
		frameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		imageView = new ImageView(this);
		imageView.setLayoutParams(frameLp);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		motherLayout.addView(imageView);

		frameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frameLp.gravity = Gravity.TOP | Gravity.RIGHT;
		frameLp.rightMargin = calWidth(20);
		frameLp.topMargin = calWidth(120);

		// 페이지 뷰 레이아웃
		LinearLayout positionLayout = new LinearLayout(this);
		positionLayout.setLayoutParams(frameLp);
		positionLayout.setGravity(Gravity.RIGHT);
		positionLayout.setOrientation(LinearLayout.VERTICAL);
		motherLayout.addView(positionLayout);

		LayoutParams textCountLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 현재 페이지
		currentTextCount = new TextView(this);
		currentTextCount.setLayoutParams(textCountLp);
		currentTextCount.setText(" " + (ImagePosition + 1));
		currentTextCount.setTypeface(mData.font);
		currentTextCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(36));
		currentTextCount.setTextColor(0xFF5698FC);
		positionLayout.addView(currentTextCount);

		// 맥스 페이지
		lastTextCount = new TextView(this);
		lastTextCount.setLayoutParams(textCountLp);
		lastTextCount.setTextColor(0xFF3A3A3A);
		lastTextCount.setTypeface(mData.font);
		lastTextCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(36));
		lastTextCount.setText("/" + listSize);
		positionLayout.addView(lastTextCount);

		// 화살표
		frameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frameLp.gravity = Gravity.CENTER;

		LinearLayout arrowLinearLayout = new LinearLayout(this);
		arrowLinearLayout.setLayoutParams(frameLp);
		motherLayout.addView(arrowLinearLayout);

		lp = new LayoutParams(calWidth(44), calWidth(44));
		lp.leftMargin = calWidth(20);
		ImageView arrowLeft = new ImageView(this);
		arrowLeft.setLayoutParams(lp);
		arrowLeft.setBackgroundResource(R.drawable.left_arrow);
		arrowLinearLayout.addView(arrowLeft);

		// The weighted empty layout fills the middle and pushes the two arrows to opposite edges.
		lp = new LayoutParams(0, calWidth(44), 1);
		LinearLayout nullLayout = new LinearLayout(this);
		nullLayout.setLayoutParams(lp);
		arrowLinearLayout.addView(nullLayout);

		lp = new LayoutParams(calWidth(44), calWidth(44));
		lp.rightMargin = calWidth(20);
		ImageView arrowRight = new ImageView(this);
		arrowRight.setLayoutParams(lp);
		arrowRight.setBackgroundResource(R.drawable.right_arrow);
		arrowLinearLayout.addView(arrowRight);

		// 타이틀은 이미지 위에 그린다
		motherLayout.addView(titleLayout);

		loadImg();
	}

	private void loadImg() {
		// Height 0 lets Picasso keep the picture's aspect ratio at the screen-wide width;
		// CENTER_CROP then fills the frame.
		Picasso.with(this).load(imgUrl).resize(calWidth(720), 0).into(imageView);
	}

	/**
	 * Downloads the picture off the main thread, records it as a favourite of this group and saves
	 * it as favor_<id>, the file the favourites screens show.
	 */
	private void scrapPhoto(final String url) {
		// A repeated tap while a save runs reuses the open dialog instead of stacking another one.
		if (pDialog == null || !pDialog.isShowing()) {
			pDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.image_wallpaper), true);
		}
		Thread t = new Thread() {
			public void run() {
				Bitmap bitmap = mImgManager.downImageFromURL(url);
				if (bitmap != null) {
					try {
						// The insert must come first, because FavorLastId returns the id this
						// insert produced and the file is named from it.
						mDB.insertFavorData(groupName, url);
						mImgManager.saveAsImage(bitmap, "favor_" + mDB.FavorLastId(), url);
					} catch (Exception e) {
					}
					// Recycled after saving, whether or not the save succeeded, to free the pixels
					// at once.
					bitmap.recycle();
				}
				// Sent on every path, including a failed download, so the dialog always closes.
				ScrapHandler.sendEmptyMessage(0);
			}
		};
		t.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the dialog.
	 */
	private Handler ScrapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	};

	// 해상도별 넓이 높이 비율 구하기
	private int calWidth(int getwidth) {
		// Integer scaling from the 720-wide design, truncating: with disWidth 1080, calWidth(100)
		// = 108000 / 720 = 150.
		return (mData.disWidth * getwidth) / 720;
	}

	private int calHeight(int geheight) {
		// Same scaling against a 1280-high design: with disHeight 1920, calHeight(106) = 203520 /
		// 1280 = 159.
		return (mData.disHeight * geheight) / 1280;
	}

	/**
	 * Wraps from the first picture to the last.
	 */
	private void moveLeft() {
		// With 5 pictures, 0 becomes 4 and 3 becomes 2; the list must not be empty.
		ImagePosition = ImagePosition < 1 ? getListCount() - 1 : ImagePosition - 1;
		showPosition();
	}

	/**
	 * Wraps from the last picture back to the first.
	 */
	private void moveRight() {
		// With 5 pictures, 4 becomes 0 and 2 becomes 3.
		ImagePosition = ImagePosition < getListCount() - 1 ? ImagePosition + 1 : 0;
		showPosition();
	}

	private void showPosition() {
		// The url is updated before loading, so a later scrap saves the picture now shown.
		imgUrl = getImgUrl(ImagePosition);
		loadImg();
		currentTextCount.setText(" " + (ImagePosition + 1));
	}

	/**
	 * A swipe longer than 100/720 of the width: dragging right shows the previous picture,
	 * dragging left the next.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				// With disWidth 720 the threshold is 100 px: a drag from 300 to 450 goes back, 300
				// to 150 goes forward, and 300 to 380 does nothing.
				if (event.getX() > touchX + calWidth(100)) { // 왼쪽
					moveLeft();
				} else if (event.getX() < touchX - calWidth(100)) { // 오른쪽
					moveRight();
				}
				break;
		}
		// Every action is reported as handled, including those that change nothing.
		return true;
	}
}
