/*
 * Runs a live wallpaper that cross-fades through randomly chosen stored images, slowly panning
 * each one across the screen, and opens MainActivity from a small hotspot square or a double tap.
 * The service's onCreate fixes portrait display sizes and the hotspot bounds, then loads a first
 * image. Each WallpaperEngine redraws about every 66 ms while visible, through a runnable posted
 * on the shared Handler, fading the current image out and the next one in. getNexBitmapDrawable
 * fills tempBm and the pan fields, which drawFrame, drawPic and calRect then consume. When the
 * wallpaper is hidden in a new week of the year, the engine downloads new images for each album on
 * a background thread and posts a notification.
 */
package com.minotec.kpstarbg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.minotec.kpstarbg.adapter.MainGridInfo;
import com.minotec.kpstarbg.manager.Communicator;
import com.minotec.kpstarbg.manager.DBManager;
import com.minotec.kpstarbg.manager.ImgManager;
import com.minotec.kpstarbg.manager.NetworkManager;
import com.minotec.kpstarbg.manager.StaticData;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ChangeWallpaper extends WallpaperService {
	private Context context;
	private final Handler mHandler = new Handler();
	/**
	 * Static, so the shown image, the overlay and the preloaded next image are shared by every
	 * engine and service instance.
	 */
	private static BitmapDrawable bm;
	private static BitmapDrawable backBm;
	private static BitmapDrawable tempBm = null;
	int wallWidth;
	int wallHeight;
	/**
	 * Alpha for the main image, from 0 to 255. initImg sets it to 255, and drawFrame steps it by
	 * 15 per frame during a fade.
	 */
	private int bmAlpha;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private boolean showNewImage = true;
	private boolean drawNext = true;
	private static boolean startInit = false;
	private StaticData mData = StaticData.GetInstance();
	private DBManager mDB = DBManager.GetInstance();
	private ImgManager imgManager = new ImgManager();

	/**
	 * Bounds of the tap hotspot square in screen pixels. onCreate overwrites these defaults.
	 */
	private int startX = 100, startY = 100, endX = 200, endY = 200;
	private int htnHeight = 100;
	boolean isLands = false;
	boolean isHeightStand = true;
	/**
	 * Current pan offset in pixels, along x when isHeightStand is true and along y otherwise.
	 */
	int move = 0;
	boolean isRight = true;
	
	/**
	 * Static and synchronized because every engine reads and clears the same flag. Setting it
	 * makes the next drawFrame reload the image through initImg.
	 */
	public synchronized static void setInitTrue() {
		startInit = true;
	}

	private synchronized static void setInitFalse() {
		startInit = false;
	}

	private synchronized static boolean getStartInit() {
		return startInit;
	}

	@Override
	public void onCreate() {
		this.context = getApplicationContext();
		mData.wallContext = context;
		mData.disWidth = context.getResources().getDisplayMetrics().widthPixels;
		mData.disHeight = context.getResources().getDisplayMetrics().heightPixels;
		// Swaps the sizes so disWidth is always the shorter side, making all later layout math
		// assume portrait.
		if(mData.disWidth>mData.disHeight){
			int tempint = mData.disHeight;
			mData.disHeight = mData.disWidth;
			mData.disWidth = tempint;
		}

		pref = getSharedPreferences("kpstarbg", MODE_PRIVATE);
		editor = pref.edit();
		mData.isAllImg = pref.getBoolean("allImage", true);
		int minSize = Math.min(mData.disWidth, mData.disHeight);
		// Example: with density 2.0 and a 720 px short side, (100.5/2) + 720/12 = 110.25, so the
		// hotspot side is 110 px.
		this.htnHeight = PixelFromDP(50, minSize);
		// Places the hotspot's top-left corner at 4/5 of the width and 3/4 of the height. The
		// square then extends htnHeight to the right and down.
		this.startX = mData.disWidth*4/5;
		this.startY = mData.disHeight*3/4;
		this.endX = startX+htnHeight;
		this.endY = startY+htnHeight;
		// 디비매니져생성
		mDB.initDBManager(context);
		// Runs after the database is set up so that loadRandomImg can be called.
		initImg();
		super.onCreate();
	}

	private int PixelFromDP(int DP,int minsize){
		float density = getResources().getDisplayMetrics().density;
	    // Half of the dp-to-pixel value plus one twelfth of the short screen side, truncated to
	    // int.
	    return (int)(((DP*density + 0.5)/2)+minsize/12);
	}
	class WallpaperEngine extends Engine {
		private final Paint mPaint = new Paint();
		private final Paint textPaint = new Paint();
		private NodeList serchList;
		private boolean isStart = true;
		private Rect dst,dstFull;
		private final Runnable mRunnable = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
		private NetworkManager netManager = NetworkManager.GetInstance();
		private Communicator mCom = new Communicator();
		private ImgManager mImgManager = new ImgManager();
		private boolean mVisible;
		public ArrayList<MainGridInfo> mainAlbumList = new ArrayList<MainGridInfo>();
		boolean viewFade = true;
		private GestureDetector gestureDetector;
		WallpaperEngine() {
			isStart = true;
		}

        @Override 
        public void onCreate(SurfaceHolder surfaceHolder) { 
        	super.onCreate(surfaceHolder); 
        	// By default we don't get touch events, so enable them. 
        	textPaint.setTextSize(htnHeight/3);
        	textPaint.setColor(Color.WHITE);
        	dst = new Rect(startX,startY,endX,endY);
        	// The extra pixel of width matches the +1 margins that calRect uses when it rebuilds
        	// this rectangle.
        	dstFull = new Rect(0,0,mData.disWidth+1,mData.disHeight);
        	gestureDetector = new GestureDetector(new SimpleGestureListener(context));
        	setTouchEventsEnabled(true); 
        }

		@Override
		public Bundle onCommand(String action, int x, int y, int z,
				Bundle extras, boolean resultRequested) {
			// Bounds are exclusive, so a tap exactly on the square's edge is ignored.
			if (action.equals(WallpaperManager.COMMAND_TAP)) {
				if (x > startX && x < endX && y > startY && y < endY)
					touch();

			}
			return null;
		}
		
		private void touch(){
			Intent intent = new Intent(context, MainActivity.class);
			// The three flags are distinct bits, so adding them gives the same value as OR-ing
			// them.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacks(mRunnable);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				isStart = true;
				drawFrame();
			} else {
				mHandler.removeCallbacks(mRunnable);
				// On the first hide only the current week is stored. Later, any hide in a
				// different week starts a refresh.
				int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
				int savedWeek = pref.getInt("savedWeek", -1);
				if (savedWeek < 0) {
					editor.putInt("savedWeek", week);
					editor.commit();
				} else if (savedWeek != week) {
					getNaver(week);
				}
			}
		}

		/**
		 * Does nothing without a network connection. Otherwise it stores the week right after
		 * starting the thread, not after the downloads finish, so a failed download is not retried
		 * until the week changes again.
		 */
		public void getNaver(final int week) {
			if (netManager.getNetworkStatus(context)) {
				Thread t = new Thread() {
					@Override
					public void run() {
						// Reloads albums into mData.mainAlbumList and copies them, so the loop
						// works on a snapshot. Albums named like the default_image string are
						// skipped.
						mDB.loadAlubumData();
						mainAlbumList.clear();
						mainAlbumList.addAll(mData.mainAlbumList);
						for (MainGridInfo mInfo : mainAlbumList) {
							String keyword = mInfo.getName();
							if (!keyword.equals(getResources().getString(
									R.string.default_image))) {
								String resultString = mCom.searchNaver(keyword,
										51);
								getNaverResult(resultString, keyword);
							}
						}
					}
				};
				t.start();
				editor.putInt("savedWeek", week);
				editor.commit();
			}
		}

		/**
		 * Reads up to 30 item elements and takes the text after the first '=' in each thumbnail
		 * link as the image URL. Each image is saved as keyword_index. Any exception stops
		 * handling this result without a notification.
		 */
		private void getNaverResult(String resultString, String keyword) {
			if (resultString != null && !resultString.equals("")) {
				try {
					DocumentBuilderFactory docBuildFact = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder docBuild = docBuildFact
							.newDocumentBuilder();
					Document doc = docBuild.parse(new InputSource(
							new StringReader(resultString)));
					doc.getDocumentElement().normalize();
					serchList = doc.getElementsByTagName("item");
					if (serchList == null || serchList.equals(""))
						return;
					for (int i = 0; i < serchList.getLength() && i < 30; i++) {
						Node itemNode = serchList.item(i);
						if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
							Element itemElmnt = (Element) itemNode;
							Element thumbnailElmnt = (Element) itemElmnt
									.getElementsByTagName("thumbnail").item(0);
							String[] splitImgUrl = thumbnailElmnt.getFirstChild()
									.getNodeValue().split("=");
							// A link with nothing after '=' is skipped.
							if (splitImgUrl.length < 2)
								continue;
							String imgUrl = splitImgUrl[1];
							mImgManager.saveImgs(imgUrl,keyword+"_"+i, 0,mData.wallContext);
							mDB.checkAndSaveSetData("albumImageURL_" + keyword,
									imgUrl);
						}
					}
					// Runs once per album result. Because the id is fixed, each call replaces the
					// earlier notification rather than adding a new one.
					sendNotification();
				} catch (Exception e) {

				}
			}
		}
		
		private void sendNotification() {
			final int NOTIFY_ID = 1;
			NotificationManager notifier = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification notify = new Notification(R.drawable.ic_launcher,
					getString(R.string.app_name), System.currentTimeMillis());
			Intent intent3 = new Intent(ChangeWallpaper.this, MainActivity.class);
			// The PendingIntent is built with flags 0 and request code 0.
			intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent pender = PendingIntent.getActivity(ChangeWallpaper.this, 0,
					intent3, 0);
			// 알림속성을 지정한다.
			notify.setLatestEventInfo(ChangeWallpaper.this, getString(R.string.app_name),
					getString(R.string.notiMsg), pender);
			// 무조건 클릭해야 삭제되게 함
			notify.flags |= Notification.FLAG_AUTO_CANCEL;
			// 알림음으로 기본 소리 설정
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			notify.sound = notification;
			// 진동효과 설정
			notify.vibrate = new long[] { 200, 200, 300 };
			// 알림날리기
			notifier.notify(NOTIFY_ID, notify);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			gestureDetector.onTouchEvent( event ); 
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			dst = new Rect(startX,startY,endX,endY);
			// Loads and scales a new image for the changed surface, then shows it at once if
			// loading succeeded.
			getNexBitmapDrawable();
			if(tempBm!=null)
				bm = tempBm;
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// Defers the image reload to the next drawFrame, on the drawing path.
			setInitTrue();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mRunnable);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xStep, float yStep, int xPixels, int yPixels) {
		}

		/**
		 * Fade trace: starting at alpha 255, the image fades out by 15 per frame down to 75 (255,
		 * 240, ..., 75). At 75 the next image is loaded and swapped in, and the alpha climbs back
		 * 90, 105, ..., 240, then 255. The frame after that ends the fade by clearing isStart,
		 * which the next visibility change sets again.
		 */
		public void drawFrame() {
			if (getStartInit()) {
				initImg();
				setInitFalse();
			}
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					drawPic(c);
				}
			} finally {
				// The canvas is posted only if it was locked, even when drawPic throws.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Removes any pending callback before posting a new one, so only one redraw is ever
			// queued.
			mHandler.removeCallbacks(mRunnable);
			if (mVisible) {
				mHandler.postDelayed(mRunnable, 66);
				if (isStart) {
					if (bmAlpha == 75 && !drawNext) {
						getNexBitmapDrawable();
						if(tempBm!=null)
							bm = tempBm;
						showNewImage = false;
						drawNext = true;
					}
					if (showNewImage) {
						// While the alpha is still above 125, bm is re-pointed at tempBm and
						// drawNext is cleared, which arms the swap at 75.
						if (bmAlpha > 125) {
							if(tempBm!=null)
								bm = tempBm;
							drawNext = false;
						}
						bmAlpha -= 15;
					} else {
						if (bmAlpha > 240) {
							bmAlpha = 255;
							showNewImage = true;
							isStart = false;
						} else {
							bmAlpha += 15;
						}
					}
					mPaint.setAlpha(bmAlpha);
					mPaint.setAntiAlias(true);
					mPaint.setFilterBitmap(true);
					mPaint.setDither(true);
				}
			}
		}

		void drawPic(Canvas c) {
			c.save();
			// Draws the image faded by mPaint, then draws the overlay at full opacity over the
			// same rectangle.
			c.drawBitmap(bm.getBitmap(), null, dstFull, mPaint);
			if(backBm!=null)
				c.drawBitmap(backBm.getBitmap(), null, dstFull, null);
			// Moves the pan for the next frame, so this frame uses the rectangle computed by the
			// previous one.
			calRect();
			c.restore();
		}
		
		/**
		 * Pans back and forth one pixel per frame. Example: if wallWidth is 1280 on a 720 px
		 * width, move drops until 1280 + move is no longer above 721 (move = -559). It then climbs
		 * back to -1 and reverses again.
		 */
		private void calRect(){
			if(isHeightStand){
				if(isRight){
					if(wallWidth+move>mData.disWidth+1)
						move--;
					else
						isRight = false;
				}
				else{
					if(move < -1)
						move++;
					else
						isRight = true;
				}
				dstFull = new Rect(move,0,wallWidth+move,mData.disHeight+1);
			}
			else{
				if(isRight){
					if(wallHeight+move > mData.disHeight+1)
						move--;
					else
						isRight = false;
				}
				else{
					if(move < -1)
						move++;
					else
						isRight = true;
				}
				dstFull = new Rect(0,move,mData.disWidth+1,wallHeight+move);
			}
		}

		final class SimpleGestureListener extends
				GestureDetector.SimpleOnGestureListener {
		
			public SimpleGestureListener(Context baseContext) {
			}

			@Override
			public void onLongPress(MotionEvent e) {
				float x = e.getX();
				float y = e.getY();
				// Long press counts only inside the hotspot, while onDoubleTap opens the activity
				// from any point on the screen.
				if (x > startX && x < endX && y > startY && y < endY)
					touch();
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent arg0) {
				return false;
			}
			
			@Override
			public boolean onDoubleTap (MotionEvent e){
				touch();
				return true;
			}
		}

	}

	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts fully opaque. If no image could be produced, it calls itself again until one is.
	 */
	public void initImg() {
		bmAlpha = 255;
		getNexBitmapDrawable();
		if(tempBm!=null)
			bm = tempBm;
		else
			initImg();
	}

	/**
	 * Scales so the image covers the screen on both axes. Example: on 720x1280, a 1000x1000 bitmap
	 * gives wRate 0.72 and hRate 1.28, so it is drawn at 1280x1280 and pans horizontally. Its
	 * start offset is 10 minus a random value below 560.
	 */
	public void getNexBitmapDrawable() {
		try{
			tempBm = imgManager.loadRandomImg();
			// When isLands is set, the bitmap is rotated 90 degrees before it is measured.
			if(isLands){
				Matrix matrix = new Matrix();
				matrix.postScale(1, 1);
				matrix.postRotate(90);
				Bitmap mBitmap = tempBm.getBitmap();
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
				tempBm = new BitmapDrawable(context.getResources(), mBitmap);
			}
			int bmW = tempBm.getBitmap().getWidth();
			int bmH = tempBm.getBitmap().getHeight();
			float wRate = ((float)mData.disWidth/(float)bmW);
			float hRate = ((float)mData.disHeight/(float)bmH);
			float finalRate = Math.max(wRate, hRate);
			wallWidth = (int)(bmW*finalRate);
			wallHeight = (int)(bmH*finalRate);
			// The axis with the smaller fit ratio overflows the screen, so panning runs along that
			// axis.
			if(wRate>=hRate)
				isHeightStand = false;
			else
				isHeightStand = true;
			if((int)(Math.random()*2)==0)
				isRight = true;
			else
				isRight = false;
			if(isHeightStand){
				int base = wallWidth-mData.disWidth;
				// Images that overflow by 20 px or less are not panned at all.
				if(base>20)
					move = -(int)(Math.random()*base)+10;
				else
					move = 0;
			}
			else{
				int base = wallHeight-mData.disHeight;
				if(base>20)
					move = -(int)(Math.random()*base)+10;
				else
					move = 0;
			}
			backBm = (BitmapDrawable)context.getResources().getDrawable(R.drawable.bg_opacity20);
		}
		catch(Exception e){
			// On any failure, a new random image is loaded without scaling or resetting the pan
			// values.
			tempBm = imgManager.loadRandomImg();
		}
	}

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}
}
