/*
 * Shows the user's saved favourite images in a three-column grid with a title bar, a banner ad
 * slot, an empty-list message and a floating add button, all built in code and scaled from a
 * 720x1280 design. getPhoto reloads the favourites through DBManager into the shared StaticData
 * list that the adapter reads, then switches between the grid and the empty message; it runs on
 * create, on every resume and after an import. The add button opens the image picker.
 * onActivityResult stores the pick as a new row, copies the file into private storage on a worker
 * thread, and refreshes through recvEndHandler on the main thread.
 */
package com.minotec.kpstarbg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.minotec.kpstarbg.adapter.FavorGridGroupAdapter;
import com.minotec.kpstarbg.manager.CustomProgressDialog;
import com.minotec.kpstarbg.manager.DBManager;
import com.minotec.kpstarbg.manager.ImgManager;
import com.minotec.kpstarbg.manager.StaticData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;

@SuppressLint("HandlerLeak")
public class FavorListActivity extends FragmentActivity 
{	
	private LinearLayout mainLayout;
	private LinearLayout bannerLayout;
	private GridView listGridView;
	
	private SharedPreferences pref;
	private int disWidth;
	private int disHeight;
	
	private FavorGridGroupAdapter favorGridAdapter;
	
	private String color = "#3276bc";
	private String subcolor = "#5698fc";
	private String whiteColor = "#ffffff";
	
	/**
	 * Shared singleton that carries the favourites list, the font, the display width, the context
	 * used for file output and the isDeleate flag between screens.
	 */
	private StaticData mData = StaticData.GetInstance();
	private DBManager mDB = DBManager.GetInstance();
	
	private ImgManager mImgManager = new ImgManager();
	
	private CustomProgressDialog pDialog;
	
	private TextView nullText;

	/**
	 * Request code that onActivityResult matches to know the result comes from the picker started
	 * in getImgData.
	 */
	private static final int PICK_FROM_ALBUM = 0; 
	private Uri mImageCaptureUri;
	private Bitmap photo;
	
	private AdView adView;

	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectphotogroup);

        pref = getSharedPreferences("kpstarbg", Activity.MODE_PRIVATE);
		
        disWidth = getResources().getDisplayMetrics().widthPixels;
    	disHeight = getResources().getDisplayMetrics().heightPixels;
	
		// Cleared at start so a deletion flag left from earlier does not raise the removal toast
		// on the first resume.
		mData.isDeleate = false;
		
        // initLayout must run first: getPhoto uses listGridView, nullText and favorGridAdapter,
        // and initBanner adds to bannerLayout, all of which initLayout creates.
        initLayout();
        getPhoto();
        
        initBanner();
	}
	
	private void initBanner()
	{
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		adView = new AdView(this);
    	adView.setAdSize(AdSize.SMART_BANNER);
    	adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	
    	adView.setLayoutParams(llp);
    	
    	bannerLayout.addView(adView);
    	
    	AdRequest adRequest;
    	
    	// In test mode both the emulator and this device's id are registered as test devices, so
    	// the request is built with those test device ids.
    	if(mData.isTestMode)
    	{
    		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
    		adRequest = new AdRequest.Builder()
    		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
    		.addTestDevice(tm.getDeviceId()).build();
    	}
    	else
    	{
    		adRequest = new AdRequest.Builder().build();
    	}
    	
    	adView.loadAd(adRequest);
	}
	
	/**
	 * Scales by mData.disWidth/720 but never returns more than the input; for example with
	 * disWidth 1080, calImgWidth(200) gives 300, which is capped to 200, while with disWidth 480
	 * it gives 133.
	 */
	private int calImgWidth(int getWidth)
	{
		int width = mData.disWidth * getWidth / 720;
		
		return getWidth >= width ? width : getWidth;
	}
	
	@Override
	public void onResume()
	{
		if(adView != null)
    	{
			adView.resume();	
    	}
		
		if(mData == null)
		{
			mData = StaticData.GetInstance();
		}
		
		if(mDB == null)
		{
			mDB = DBManager.GetInstance();
		}
		
		super.onResume();
		
		// Reloads on every return to this screen so the grid matches the database after changes
		// made while another screen was on top.
		getPhoto();
		
		// The toast only appears when the flag was set after this screen's last pause, because
		// onPause clears it; it is then cleared so it shows once.
		if(mData.isDeleate)
		{
			Toast toast = Toast.makeText(this, getResources().getString(R.string.remove_complete), Toast.LENGTH_SHORT);
			toast.show();
			
			mData.isDeleate = false;
		}
	}
	
	@Override
	protected void onPause()
	{			
		if(adView != null)
    	{
			adView.pause();			
    	}
		
		super.onPause();
		
		if(mData.isDeleate)
		{
			mData.isDeleate = false;
		}
		
		// A worker thread may still be copying; its later message only refreshes the grid and
		// dismisses the dialog if one is still showing.
		if(pDialog != null && pDialog.isShowing())
		{		
			pDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() 
	{		
		if(adView != null)
		{
			adView.destroy();
		}
		
		super.onDestroy();
	}
	
	private void initLayout()
	{
		mainLayout = (LinearLayout)findViewById(R.id.selectphotogroup_layout);		
		mainLayout.setBackgroundColor(Color.WHITE);
		
		LinearLayout titleLayout = new LinearLayout(this);			
		
		// Title bar is the full design width and 106 of 1280 design rows; on a 1080x1920 screen
		// that is 1080 by 159 pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(calWidth(720), calHeight(106));
		
		titleLayout.setLayoutParams(lp);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setBackgroundColor(Color.parseColor(color));

		mainLayout.addView(titleLayout);
		
		Button backButton = new Button(this);
		
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(calWidth(87), calHeight(83));
		
		lp1.leftMargin = calWidth(10);
		
		backButton.setLayoutParams(lp1);
		backButton.setBackgroundResource(R.drawable.btn_back);	
		
		titleLayout.addView(backButton);
		
		backButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{					
				finish();
			}
		});
		
		TextView titleTextView = new TextView(this);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		
		titleTextView.setText(getResources().getString(R.string.scrap_star));
		// Right padding equal to the back button's width keeps the title centred across the whole
		// bar rather than in the space left of the button.
		titleTextView.setPadding(0, 0, calWidth(87), 0);
		titleTextView.setTypeface(mData.font);
		titleTextView.setTextColor(Color.parseColor(whiteColor));
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setLayoutParams(lp2);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(35));
		
		titleLayout.addView(titleTextView);
		
		// Banner slot is sized to the smart banner's pixel size before the AdView is added to it
		// in initBanner.
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(AdSize.SMART_BANNER.getWidthInPixels(this), AdSize.SMART_BANNER.getHeightInPixels(this));
		
		bannerLayout = new LinearLayout(this);
		bannerLayout.setLayoutParams(lp3);
		bannerLayout.setBackgroundColor(Color.WHITE);
		
		mainLayout.addView(bannerLayout);
		
		// Zero height with weight 1 makes the content area take whatever height the title bar and
		// banner leave.
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		RelativeLayout motherContents = new RelativeLayout(this);
		
		motherContents.setLayoutParams(lp4);

		mainLayout.addView(motherContents);
		
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlp.topMargin = calHeight(10);
		
		listGridView = new GridView(new ContextThemeWrapper(this, R.style.scrollbarCustom));
					
		listGridView.setLayoutParams(rlp);
		listGridView.setBackgroundColor(Color.WHITE);
		listGridView.setNumColumns(3);
		listGridView.setHorizontalSpacing(calWidth(5));
		listGridView.setVerticalSpacing(calWidth(5));
		
		LayoutInflater inflacter = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The adapter is given the shared mData.mFavorData list and a cell width of a third of the
		// scaled width, 360 pixels on a 1080-wide screen.
		favorGridAdapter = new FavorGridGroupAdapter(this, R.layout.model_create_group, mData.mFavorData, inflacter, 0, calWidth(720)/3);
		
		listGridView.setAdapter(favorGridAdapter);
		listGridView.setOnItemClickListener(new OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{				
				Intent intent = new Intent(FavorListActivity.this, FavorDetailActivity.class);
				
				// Passes the tapped index, the favourite's id and image URL, and the current list
				// size to the detail screen.
				intent.putExtra("position", position);
				intent.putExtra("fId", mData.mFavorData.get(position).getfId());
				intent.putExtra("imgurl", mData.mFavorData.get(position).getfImgUrl());
				intent.putExtra("listSize", mData.mFavorData.size());
				
				startActivity(intent);	
			}
			
		});
		
		motherContents.addView(listGridView);
		
		// Both sides use calWidth so the add button stays square whatever the screen's aspect
		// ratio.
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(calWidth(160), calWidth(160));
		
		rlp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp1.rightMargin = calWidth(30);
		rlp1.bottomMargin = calWidth(30);
		
		ImageView selMyImages = new ImageView(this);
		
		selMyImages.setLayoutParams(rlp1);
		selMyImages.setImageResource(R.drawable.btn_add);
		selMyImages.setScaleType(ScaleType.FIT_XY);
		
		motherContents.addView(selMyImages);
		
		selMyImages.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View view) 
			{				
				getImgData();
			}
		});
		
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		nullText = new TextView(this);
		nullText.setLayoutParams(lp5);
		nullText.setText(getResources().getString(R.string.null_scrap_star));
		nullText.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(36));
		nullText.setGravity(Gravity.CENTER);
		// Starts hidden; getPhoto decides whether it or the grid is visible.
		nullText.setVisibility(View.GONE);
		
		motherContents.addView(nullText);
	}
	
	/**
	 * Integer scaling from the 720-wide design, truncating; with disWidth 1080, calWidth(87) is
	 * 93960/720 = 130.
	 */
	private int calWidth(int getwidth)
	{
		return (disWidth * getwidth) / 720;
	}
	
	/**
	 * Same scaling against a 1280-high design; with disHeight 1920, calHeight(106) is 203520/1280
	 * = 159.
	 */
	private int calHeight(int geheight)
	{
		return (disHeight * geheight) / 1280;
	}
	
	public void getPhoto()
	{
		// Refills the favourites in StaticData from the database; the visibility checks below read
		// the size of that list afterwards.
		mDB.selectFavorData();
		
		if(mData.mFavorData.size() > 0)
		{
			listGridView.setVisibility(View.VISIBLE);
			nullText.setVisibility(View.GONE);
		}
		else
		{
			listGridView.setVisibility(View.GONE);
			nullText.setVisibility(View.VISIBLE);
		}
		
		// Tells the grid to redraw from the adapter's list after the reload.
		favorGridAdapter.notifyDataSetChanged();
	}
	
	public void getImgData()
	{
		Intent intent = new Intent(Intent.ACTION_PICK); 
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE); 
		
		// The chosen image comes back through onActivityResult with PICK_FROM_ALBUM.
		startActivityForResult(intent, PICK_FROM_ALBUM); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick does nothing and starts no dialog or thread.
		if(resultCode != RESULT_OK)
		{						
			return;
		}
		
		switch(requestCode)
		{
			case PICK_FROM_ALBUM:
			{			
				mImageCaptureUri = data.getData(); 
				
				// Reuses a dialog that is already showing so a second import does not stack
				// another one.
				if(pDialog == null || !pDialog.isShowing())
				{
					pDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.image_wallpaper), true);
				}	
				
				Thread t = new Thread()
				{
					@Override
					public void run()
					{
						// The row is inserted first because the copy's file name uses FavorLastId,
						// so the file is named after the new row's id.
						mDB.insertFavorData("MyKpopImages", mImageCaptureUri.toString());
						
						// When no path can be resolved, new File(null) throws, the outer catch in
						// copyFile returns false, and the row is removed below.
						boolean copy = copyFile(getPathFromUri(mImageCaptureUri), "favor_" + mDB.FavorLastId());
						
						if(copy)
						{
							// Both outcomes post to recvEndHandler, which treats 0 and 1 the same:
							// it refreshes the grid and closes the dialog.
							recvEndHandler.sendEmptyMessage(0);
						}
						else
						{
							// No copy, so the row goes too.
							mDB.deleteFavorData(mDB.FavorLastId());
							recvEndHandler.sendEmptyMessage(1);
						}
					}
				};
				
				t.start();
				
				break;
			}		
		}
	}
	
	// Resolves the file system path of a media content URI
	public String getPathFromUri(Uri uri)
	{
		// Reads the "_data" column of the first row of the query result, or null when there is none.
		Cursor cursor = getContentResolver().query(uri, null,null, null, null); 
		String path = null;
		if(cursor != null)
		{
			if(cursor.moveToNext() && cursor.getColumnIndex("_data") >= 0)
				path = cursor.getString(cursor.getColumnIndex("_data")); 
			cursor.close();
		}
		
		return path;
	}
	
	// Copies the picked image into the app's private storage
	private boolean copyFile(String file_path, String save_file)
	{
		boolean result = false;
		
		try
		{
			File file = new File(file_path);
			
			if(file != null && file.exists())
			{
				// Opening with MODE_PRIVATE replaces any existing file of the same name. Both streams
				// are closed however the copy ends.
				try(FileInputStream fis = new FileInputStream(file);
					BufferedOutputStream newfos = new BufferedOutputStream(mData.wallContext.openFileOutput(save_file, Context.MODE_PRIVATE)))
				{
					int readcount =0;              
					byte[] buffer = new byte[1024];           
					
					while((readcount = fis.read(buffer, 0, 1024))!= -1)
					{              
						newfos.write(buffer, 0, readcount);     
					}          

					newfos.flush();         
					// Only a copy that ends without an error counts.
					result = true;
				} 
				catch(Exception ex)
				{           
					ex.printStackTrace();    
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views that the worker thread cannot.
	 */
	private Handler recvEndHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			getPhoto();
			
			if(pDialog != null && pDialog.isShowing())
			{
				pDialog.dismiss();
			}
		}
	};
	
	/**
	 * Scales bm to exactly newWidth by newHeight (note height comes first) without filtering; the
	 * original is left as is.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth)
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		
		// For a 400x200 bitmap with newHeight 100 and newWidth 200, both factors are 0.5, giving a
		// 200x100 result.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		
		return resizedBitmap;
	}
}
