/*
 * Shows a three-column grid of image URLs for one album group, picked by the "groupName" and
 * "category" intent extras, and opens PictureDetailActivity for a tapped cell. onCreate builds a
 * scaled title bar, banner slot, subtitle and grid in initLayout. It then fills photoList either
 * with a fixed run of numbered default URLs or, through getPhoto, from the shared StaticData set
 * that DBManager loads. The grid adapter holds photoList itself, so each refill changes that list
 * in place and then calls notifyDataSetChanged. The shared isDeleate flag lets another screen
 * report a deletion, which onResume shows once as a toast.
 */
package com.minotec.kpstarbg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.minotec.kpstarbg.adapter.SelectAlbumGridGroupAdapter;
import com.minotec.kpstarbg.adapter.SelectAlbumGridGroupInfo;
import com.minotec.kpstarbg.manager.CustomProgressDialog;
import com.minotec.kpstarbg.manager.DBManager;
import com.minotec.kpstarbg.manager.Image;
import com.minotec.kpstarbg.manager.StaticData;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("HandlerLeak")
public class PictureListActivity extends FragmentActivity {

	private LinearLayout mainLayout;
	private LinearLayout bannerLayout;
	private String color = "#3276bc";
	private String subcolor = "#5698fc";
	private String whiteColor = "#ffffff";
	private TextView subtitleTextView;
	private String category;
	private String groupName;
	private int disWidth;
	private int disHeight;
	/**
	 * Shared singletons; photo URLs and the deletion flag pass between screens through mData.
	 */
	private StaticData mData  = StaticData.GetInstance();
	private DBManager mDB  = DBManager.GetInstance();
	
	private GridView listGridView;
	private SelectAlbumGridGroupAdapter imageGridAdapter;
	/**
	 * Handed to the grid adapter by reference, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<SelectAlbumGridGroupInfo> photoList = new ArrayList<SelectAlbumGridGroupInfo>();

	private CustomProgressDialog pDialog;
	private SharedPreferences pref;
	
	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectphotogroup);
		pref = getSharedPreferences("kpstarbg", MODE_PRIVATE);
		disWidth = getResources().getDisplayMetrics().widthPixels;
		disHeight = getResources().getDisplayMetrics().heightPixels;
		// Cleared on entry so a flag left from earlier does not produce a toast on this screen's
		// first onResume.
		mData.isDeleate = false;
		
		Intent intent = getIntent();
		groupName = intent.getStringExtra("groupName");
		category = intent.getStringExtra("category");
		// Must come before any fill, because it creates the imageGridAdapter that
		// notifyDataSetChanged uses, and before initBanner, which adds to the bannerLayout created
		// there.
		initLayout();
		// With no stored value this is -1, and any value other than 1 or 2 leaves the default
		// group's grid empty.
		int defaultExist = pref.getInt("defaultExist", -1);
		// groupName must be present in the intent; a missing extra makes this call throw.
		if(groupName.equals("기본이미지"))
		{
			if(defaultExist ==1)
			{
				// Adds URLs numbered 0 to 8; with the value 2 the loop below adds 0 to 69.
				for(int i=0; 9 >i; i++)
				{
					photoList.add(new SelectAlbumGridGroupInfo("http://www.wallpapers.example/images/"+i+".jpg"));
				}
			}
			else if(defaultExist ==2)
			{
				for(int i=0; 70 >i; i++)
				{
					photoList.add(new SelectAlbumGridGroupInfo("http://www.wallpapers.example/images/"+i+".jpg"));
				}
			}
			imageGridAdapter.notifyDataSetChanged();
		}
		else
		{
			// onResume runs right after and calls getPhoto again for this case, rebuilding the
			// same list.
			getPhoto();
		}
		initBanner();
	}
	
	private void initBanner()
	{	
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		//Banner
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setLayoutParams(llp);
		bannerLayout.addView(adView);
	
		AdRequest adRequest;
		// In test mode the emulator and this device's ID are registered as ad test devices, so
		// requests get test ads.
		if(mData.isTestMode)
		{
			TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice(tm.getDeviceId())
	        .build();
		}else{
			adRequest = new AdRequest.Builder().build();
		}
		adView.loadAd(adRequest);
	}
	
	private int calImgWidth(int getWidth)
	{
		int width = ((mData.disWidth*getWidth)/720);
        if(getWidth >=width)
        {
        	return width;
        }
        
        return getWidth;
	}
	
	 @Override
	    public void onResume() {
	        // The ad view is resumed, paused and destroyed along with the activity.
	        if (adView != null) {
	          adView.resume();
	        }
	        super.onResume();
	        // Reloads on every return, so changes made on the detail screen, such as removals,
	        // show in the grid; the default group's fixed list is not reloaded.
	        if(!groupName.equals("기본이미지"))
			{
	        getPhoto();
			}
	        
	        // Set elsewhere when an image is removed; the toast shows once and the flag is then
	        // reset.
	        if(mData.isDeleate)
	        {
	        	Toast toast = Toast.makeText(this, getResources().getString(R.string.remove_complete), Toast.LENGTH_SHORT);
				toast.show();
				mData.isDeleate = false;
	        }
	        
	    }
	 
	 	@Override
	    protected void onPause() {
	        if (adView != null) {
	          adView.pause();
	        }
	        super.onPause();
	        // Cleared here so a deletion seen while away does not toast after a later resume.
	        if(mData.isDeleate)
	        {
	        	mData.isDeleate = false;
	        }
	        
	        if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
				
			 }
	    }
	 
	 	@Override
	    protected void onDestroy() {
	        if (adView != null) {
	          adView.destroy();
	        }
	        super.onDestroy();
	    }
	 
	@SuppressLint("InflateParams")
	private void initLayout()
	{
		mainLayout = (LinearLayout)findViewById(R.id.selectphotogroup_layout);
		mainLayout.setBackgroundColor(Color.WHITE);
		
		LinearLayout titleLayout = new LinearLayout(this);
		// Sizes are given in a 720 by 1280 reference layout and scaled to the screen by calWidth
		// and calHeight.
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
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView titleTextView = new TextView(this);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		titleTextView.setText(getResources().getString(R.string.photo_list));
		// Right padding equal to the back button's width keeps the title centred across the whole
		// bar.
		titleTextView.setPadding(0, 0, calWidth(87), 0);
		titleTextView.setTypeface(mData.font);
		titleTextView.setTextColor(Color.parseColor(whiteColor));
		titleTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		titleTextView.setLayoutParams(lp2);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(35));
		titleLayout.addView(titleTextView);
		
		// The banner slot takes the smart banner's pixel size for this device, and initBanner
		// fills it later.
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(AdSize.SMART_BANNER.getWidthInPixels(this), AdSize.SMART_BANNER.getHeightInPixels(this));
		bannerLayout = new LinearLayout(this);
		bannerLayout.setLayoutParams(lp3);
		bannerLayout.setBackgroundColor(Color.WHITE);
		mainLayout.addView(bannerLayout);
		
		LinearLayout subtitleLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, calHeight(70));
		subtitleLayout.setGravity(Gravity.CENTER_VERTICAL);
		subtitleLayout.setLayoutParams(lp4);
		subtitleLayout.setBackgroundColor(Color.parseColor(subcolor));
		mainLayout.addView(subtitleLayout);
		
		subtitleTextView = new TextView(this);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp5.rightMargin = calWidth(20);
		subtitleTextView.setLayoutParams(lp5);
		subtitleTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		subtitleTextView.setTypeface(mData.font);
		subtitleTextView.setTextColor(Color.parseColor(whiteColor));
		subtitleTextView.setText(category+" > "+groupName);
		if(groupName.equals("기본이미지"))
		{
			// The default group shows a localized label instead of its raw name.
			subtitleTextView.setText(category+" > "+getResources().getString(R.string.landscape_default));
		}
		subtitleLayout.addView(subtitleTextView);

		listGridView = new GridView(new ContextThemeWrapper(this, R.style.scrollbarCustom));
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1);
		lp6.topMargin = calHeight(10);
		listGridView.setLayoutParams(lp6);
		listGridView.setBackgroundColor(Color.WHITE);
		listGridView.setNumColumns(3);
		listGridView.setHorizontalSpacing(calWidth(5));
		listGridView.setVerticalSpacing(calWidth(5));
		LayoutInflater inflacter = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// Each cell gets a third of the scaled screen width, matching the three columns set above.
		imageGridAdapter = new SelectAlbumGridGroupAdapter(this,R.layout.model_create_group,photoList,inflacter,0,calWidth(720)/3);
		listGridView.setAdapter(imageGridAdapter);
		listGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// Copies every URL into the shared list, indexed by position, so the detail screen
				// can page through the whole group; position and listSize tell it where to start
				// and how many items there are.
				mData.mainImgDataList.clear();
				for(int i=0; i< photoList.size(); i++)
			    {
					mData.mainImgDataList.add(new Image(i,photoList.get(i).getUrl()));
			    }
				Intent intent = new Intent(PictureListActivity.this, PictureDetailActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("imgurl", photoList.get(position).getUrl());
				intent.putExtra("category", category);
				intent.putExtra("groupName", groupName);
				intent.putExtra("listSize", photoList.size());
				
				startActivity(intent);
			}
		});
		mainLayout.addView(listGridView);

	
	}
	private int calWidth(int getwidth)
	{
		// Integer scaling from the 720-pixel reference width, truncating: on a 1080-pixel-wide
		// screen, calWidth(87) is 87*1080/720 = 130.
		return ((getwidth*disWidth)/720);
	}
	private int calHeight(int geheight)
	{
		// Same scaling against a 1280-pixel reference height: on a 1920-pixel-tall screen,
		// calHeight(106) is 106*1920/1280 = 159.
		return ((geheight*disHeight)/1280);
	}

	public void getPhoto()
	{
		// Loads the stored URL set for this group under the key albumImageURL_ plus the group
		// name; the loop then reads mData.set, so the load must come first.
		mDB.loadSETData("albumImageURL_"+groupName);
		
		Iterator<String> iter = mData.set.iterator();
		
		// Cleared just before refilling, so each call rebuilds the list from the current set
		// instead of appending duplicates.
		photoList.clear();
		 while(iter.hasNext()){
	         String temp = iter.next();
				photoList.add(new SelectAlbumGridGroupInfo(temp));
	        }
		imageGridAdapter.notifyDataSetChanged();
	
	}

}
