/*
 * Main screen that shows the saved albums in a two-column grid under a search bar, with a banner
 * ad and a bottom bar that opens the favorites list or an overlay settings panel. onCreate stores
 * the context and screen size in the shared StaticData singleton and initializes DBManager, then
 * builds every view in code, scaling each size from a 720x1280 design through calWidth and
 * calHeight. The grid adapter reads mData.mainAlbumList, which getAlbumData pads and refreshes
 * after the DB load calls on each resume past first run and after a deletion. Settings choices and
 * the first-run and tutorial flags persist in the kpstarbg SharedPreferences.
 */
package com.minotec.kpstarbg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.minotec.kpstarbg.adapter.MainGridAdapter;
import com.minotec.kpstarbg.adapter.MainGridInfo;
import com.minotec.kpstarbg.adapter.SettingAdapter;
import com.minotec.kpstarbg.adapter.SettingInfo;
import com.minotec.kpstarbg.adapter.SettingTitleInfo;
import com.minotec.kpstarbg.adapter.WallpaperListInfo;
import com.minotec.kpstarbg.manager.CustomProgressDialog;
import com.minotec.kpstarbg.manager.DBManager;
import com.minotec.kpstarbg.manager.ImgManager;
import com.minotec.kpstarbg.manager.NetworkManager;
import com.minotec.kpstarbg.manager.StaticData;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {
	
	/**
	 * Shared singleton: disWidth and disHeight must be set before any calWidth or calHeight call,
	 * and its mainAlbumList is the list the grid displays and this class pads and removes from.
	 */
	private StaticData mData = StaticData.GetInstance();
	private DBManager mDB = DBManager.GetInstance();
	/**
	 * Reads isFirst and tutorial; writes tutorial, allImage, setting1 and defaultExist through the
	 * single editor below, committing after each change.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	private ImageView tutorialImageView;
	
	private LinearLayout bannerLayout;
	private AdView adView;
	
	/**
	 * Bottom bar color, parsed with Color.parseColor; the search bar uses the same value as the
	 * literal 0xff3276bc.
	 */
	private String color = "#3276bc";
	
	private EditText searchEditText;
	
	private ArrayList<WallpaperListInfo> wallpaperList = new ArrayList<WallpaperListInfo>();
	private GridView listGridView;
	
	private ImgManager mImgManager = new ImgManager();
	
	private NetworkManager netManager = NetworkManager.GetInstance();
	
	private MainGridAdapter imageGridAdapter;
	private CustomProgressDialog pDialog;
	
	/**
	 * Holds the most recent placeholder cell appended by getAlbumData.
	 */
	private MainGridInfo info;
	
	private RelativeLayout settingLayout;
	private ExpandableListView settingListView;
	private SettingAdapter settingAdapter;
	/**
	 * Group titles, each carrying its selected child index; settingDataList holds one child list
	 * per group at the same index. Both are handed to SettingAdapter empty and filled later in
	 * initSetting.
	 */
	ArrayList<SettingTitleInfo> settingTitleDataList = new ArrayList<SettingTitleInfo>();
	private ArrayList<ArrayList<SettingInfo>> settingDataList = new ArrayList<ArrayList<SettingInfo>>();
	
	/**
	 * Group expanded when the panel is built; it stays 0, so the first group opens.
	 */
	private int currentPosition = 0;
	/**
	 * True while the hide animation runs, so popupCloase does not start a second one on repeated
	 * taps.
	 */
	boolean isAnim = false;
	
	private boolean isBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the window is created without a title bar.
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		pref = getSharedPreferences("kpstarbg", MODE_PRIVATE);
		editor = pref.edit();
		
		// Display size must be stored before initLayout, because every calWidth and calHeight call
		// divides these values by the design size.
		mData.wallContext = this;
		mData.disWidth = getResources().getDisplayMetrics().widthPixels;
		mData.disHeight = getResources().getDisplayMetrics().heightPixels;
		mDB.initDBManager(this);
		
		// initLayout must run first: it creates bannerLayout, which initBanner adds the AdView to.
		initLayout();
		initBanner();
		
		// On first run CreateGroupActivity is opened on top of this screen; the isFirst flag is
		// only read here, never cleared.
		if(pref.getBoolean("isFirst", true)) {
			Intent intent = new Intent(MainActivity.this, CreateGroupActivity.class);
			startActivity(intent);
		}
		
		initSetting();
	}

	// 세팅부분
	private void initSetting() {
		// Builds the overlay in code: a Close button on the left and an ExpandableListView inside
		// a background panel, e.g. on a 1080x1920 screen the panel is calWidth(542)=813 by
		// calHeight(1008)=1512 px.
		settingLayout = (RelativeLayout) findViewById(R.id.settingLayout);
		// A clickable overlay consumes touches so they do not fall through to the grid underneath.
		settingLayout.setClickable(true);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(calWidth(122), calWidth(71));
		lp.topMargin = calHeight(230);
		lp.leftMargin = calWidth(56);
		Button closeBtn = new Button(this);
		closeBtn.setLayoutParams(lp);
		closeBtn.setBackgroundResource(R.drawable.btn_main_menu);
		closeBtn.setText("Close");
		closeBtn.setTypeface(mData.font);
		closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(24));
		closeBtn.setTextColor(Color.WHITE);
		closeBtn.setPadding(0, calWidth(4), 0, 0);
		// Adds fake-bold on top of the existing paint flags rather than replacing them.
		closeBtn.setPaintFlags(closeBtn.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		settingLayout.addView(closeBtn);
		
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupCloase();
			}
		});
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(calWidth(542), calHeight(1008));
		lp1.leftMargin = calWidth(178);
		lp1.topMargin = calHeight(230);
		LinearLayout settingListLayout = new LinearLayout(this);
		settingListLayout.setLayoutParams(lp1);
		settingListLayout.setBackgroundResource(R.drawable.setting_bg);
		settingLayout.addView(settingListLayout);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		settingListView = new ExpandableListView(this);
		settingListView.setLayoutParams(lp2);
		settingListView.setGroupIndicator(null);
		settingListView.setDividerHeight(0);
		
		settingListLayout.addView(settingListView);
		
		settingAdapter = new SettingAdapter(this, settingTitleDataList, settingDataList);
		settingListView.setAdapter(settingAdapter);
		settingListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// Returns true for every group, so tapping a header never expands or collapses it; header
		// 1 instead opens the system live wallpaper chooser through its intent action string.
		settingListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if(groupPosition == 1){
					Intent intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
			        startActivity(intent);
				}
				return true;
			}
		});
		
		// Maps child index to the allImage value: child 0 gives true, child 1 gives false.
		final boolean isTrue[] = {true, false};
		settingListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Group 1 is skipped; for the others the chosen child is recorded in the title
				// entry, and only group 0 writes allImage, mData.isAllImg and setting1, e.g.
				// tapping child 1 stores false and 1.
				if(groupPosition != 1) {
					settingTitleDataList.get(groupPosition).setItem(childPosition);
					switch(groupPosition){
					case 0:
						editor.putBoolean("allImage", isTrue[childPosition]);
						mData.isAllImg = isTrue[childPosition];
						editor.putInt("setting1", childPosition);
						break;
					}
					editor.commit();
					settingAdapter.notifyDataSetChanged();
				}
				// Returning false leaves the list view's default child-click handling in place.
				return false;
			}
		});

		// Two groups; items restores group 0's saved choice from setting1 (default 0), while group
		// 1 always starts at 0.
		String category[] = {getResources().getString(R.string.op01), getResources().getString(R.string.op02)};
		int items[] = {pref.getInt("setting1", 0), 0};
		String desc[][] = {
				{getResources().getString(R.string.op03), getResources().getString(R.string.op04)},
				{"케이팝 설정 확인"}
				};
		
		for ( int j=0; category.length>j; j++) {
			ArrayList<SettingInfo> tempData = new ArrayList<SettingInfo>();
			settingTitleDataList.add(new SettingTitleInfo(category[j],items[j]));
			// Group 1 gets no children, but an empty list is still added so settingDataList
			// indices stay aligned with settingTitleDataList.
			if(j != 1){
				for (int i=0; desc[j].length>i; i++) {
					tempData.add(new SettingInfo(desc[j][i]));
				}
			}
			settingDataList.add(tempData);
		}
		settingAdapter.notifyDataSetChanged();
		
		// Expands group 0 so its two options are visible when the panel opens.
		settingListView.expandGroup(currentPosition);
		
		// The panel stays hidden until the bottom bar's settings button shows it.
		settingLayout.setVisibility(View.INVISIBLE);
	}
	
	private void popupCloase() {
		// Ignores the call while a hide animation is already in progress.
		if(!isAnim) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.setting_hide);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Visibility changes only at the end, so the hide animation plays on a visible
					// layout.
					settingLayout.setVisibility(View.INVISIBLE);
					isAnim = false;
				}
			});
			isAnim = true;
			settingLayout.startAnimation(anim);
		}
	}
	
	private void initBanner() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setLayoutParams(lp);
		bannerLayout.addView(adView);
		
		AdRequest adRequest;
		// In test mode the emulator and this device's ID are registered as test devices; otherwise
		// a plain request is sent.
		if(mData.isTestMode) {
			
			TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);              
			adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice(tm.getDeviceId()).build();
		}else{
			adRequest = new AdRequest.Builder().build();
		}
		adView.loadAd(adRequest);
	}
	
	/**
	 * Scales like calWidth but returns the smaller of the scaled and requested widths: with
	 * disWidth 480, calImgWidth(300) gives 200; with disWidth 1080 the scaled 450 is larger, so
	 * 300 is returned.
	 */
	private int calImgWidth(int getWidth) {
		int width = mData.disWidth*getWidth/720;
		if(getWidth >= width) {
			return width;
		}else{
			return getWidth;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isBack = false;
		
		// DB data is loaded on every resume; getAlbumData below loads it again before padding the
		// list.
		mDB.loadAlubumData();
		mDB.loadMAPData();
		
		// Album reload is skipped while first run is still flagged, so no placeholder cell is
		// added yet.
		if(!pref.getBoolean("isFirst", true)) {
			if(imageGridAdapter != null){
				imageGridAdapter.notifyDataSetChanged();
			}
			getAlbumData();
			
			// Clears the shared change flag so it is not seen again.
			if(mData.isChange) {
				mData.isChange = false;
			}
		}
		
		if(adView != null){
		    adView.resume();
		}
		// Clears any leftover search text when returning, e.g. from SearchActivity.
		if(!searchEditText.getText().toString().equals("")){
			searchEditText.setText("");
		}
		// The shared counter wraps back to 0 once it exceeds 40.
		if(mData.vungleCnt > 40) {
			mData.vungleCnt = 0;
		}
	}
	
	@Override
	protected void onPause() {
		// Passing 0 for both animations disables the activity transition.
		overridePendingTransition(0,0);
	    if(adView != null){
	        adView.pause();
	    }
	    super.onPause();
	    // Dismisses the progress dialog if it is still showing when the screen is paused.
	    if(pDialog != null && pDialog.isShowing()){
	    	pDialog.dismiss();
	    }
	}
	
	@Override
	protected void onDestroy() {
	    if(adView != null){
	        adView.destroy();
	    }
	    // The shared counter is reset whenever this screen is destroyed.
	    if(mData.vungleCnt > 0) {
			mData.vungleCnt = 0;
		}
	    super.onDestroy();
	}
	
	private void initLayout() {
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		tutorialImageView = (ImageView) findViewById(R.id.myphotogroup_tutorial_imageview);
		tutorialImageView.setLayoutParams(fl);
		tutorialImageView.setBackgroundResource(R.drawable.tutorial);
		
		// The tutorial overlay stays until tapped once; the tap hides it and persists
		// tutorial=false.
		if(pref.getBoolean("tutorial", true)) {
			tutorialImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tutorialImageView.setVisibility(View.GONE);
					editor.putBoolean("tutorial", false);
					editor.commit();
				}
			});
		}else{
			tutorialImageView.setVisibility(View.GONE);
		}
		
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.myphotogroup_layout);
		mainLayout.setBackgroundColor(Color.WHITE);
		
		// Search bar height scales with screen height, e.g. calHeight(106)=159 px on a 1920 px
		// tall screen.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,calHeight(106));
		RelativeLayout searchLayout = new RelativeLayout(this);
		searchLayout.setLayoutParams(lp);
		searchLayout.setBackgroundColor(0xff3276bc);
		searchLayout.setFocusable(true);
		searchLayout.setFocusableInTouchMode(true);
		
		// The field spans the design width with 22-unit side margins; its 85-unit right padding
		// keeps text clear of the search icon placed over it.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(calWidth(720), calWidth(70));
		rlp.topMargin = calWidth(20);
		rlp.rightMargin = calWidth(22);
		rlp.leftMargin = calWidth(22);
		rlp.bottomMargin = calWidth(20);
		searchEditText = new EditText(this);
		searchEditText.setLayoutParams(rlp);
		searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(26));
		searchEditText.setPadding(calWidth(20), 0, calWidth(85), 0);
		searchEditText.setSingleLine(true);
		searchEditText.setBackgroundResource(R.drawable.search_input_bg);
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Only the Done action triggers a search; other editor actions return false and get
		// default handling.
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					searchClick();
			        handled = true;
			    }
			    return handled;
			}
		});
		
		// The search icon is right-aligned over the end of the edit field.
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(calWidth(45), calWidth(46));
		rlp1.topMargin = calHeight(30);
		rlp1.rightMargin = calWidth(42);
		rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button searchBtn = new Button(this);
		searchBtn.setLayoutParams(rlp1);
		searchBtn.setBackgroundResource(R.drawable.search_icon);
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchClick();
			}
		});
		
		mainLayout.addView(searchLayout);
		searchLayout.addView(searchEditText);
		searchLayout.addView(searchBtn);
		
		// Zero height with weight 1 lets the grid take whatever height remains between the search
		// bar and the banner and bottom bar.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		lp1.leftMargin = calWidth(10);
		lp1.rightMargin = calWidth(10);
		lp1.topMargin = calWidth(10);
		listGridView = new GridView(this);
		listGridView.setLayoutParams(lp1);
		listGridView.setNumColumns(2);
		listGridView.setHorizontalSpacing(calWidth(15));
		listGridView.setVerticalSpacing(calWidth(15));
		
		LayoutInflater inflacter = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Cell width is half of the scaled full width minus 55 px, e.g. on 1080 px wide screens
		// (1080-55)/2 = 512.
		imageGridAdapter = new MainGridAdapter(this, R.layout.model_image_group, mData.mainAlbumList, inflacter, 0, (calWidth(720)-55)/2);
		listGridView.setAdapter(imageGridAdapter);
		listGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// An empty name marks the placeholder cell, which opens CreateGroupActivity;
				// otherwise the album opens with its name and a category converted from fixed
				// Korean labels to localized string resources, unmatched values passing through
				// unchanged.
				if(!mData.mainAlbumList.get(position).getName().equals("")) {
					Intent intent = new Intent(MainActivity.this, PictureListActivity.class);
					intent.putExtra("groupName", mData.mainAlbumList.get(position).getName());
					if(mData.mainAlbumList.get(position).getCategory().equals("남자 아이돌")) {
						intent.putExtra("category", getResources().getString(R.string.boy_group));
					}else if(mData.mainAlbumList.get(position).getCategory().equals("여자 아이돌")) {
						intent.putExtra("category", getResources().getString(R.string.girl_group));
					}else if(mData.mainAlbumList.get(position).getCategory().equals("남자 가수")) {
						intent.putExtra("category", getResources().getString(R.string.male_singers));
					}else if(mData.mainAlbumList.get(position).getCategory().equals("여자 가수")) {
						intent.putExtra("category", getResources().getString(R.string.songstress));
					}else if(mData.mainAlbumList.get(position).getCategory().equals("남자 연예인")) {
						intent.putExtra("category", getResources().getString(R.string.m_enter));
					}else if(mData.mainAlbumList.get(position).getCategory().equals("여자 연예인")) {
						intent.putExtra("category", getResources().getString(R.string.w_enter));
					}else if(mData.mainAlbumList.get(position).getCategory().equals("기타")) {
						intent.putExtra("category", getResources().getString(R.string.etc));
					}else{
						intent.putExtra("category", mData.mainAlbumList.get(position).getCategory());
					}
					startActivity(intent);
				}else{
					Intent intent = new Intent(MainActivity.this, CreateGroupActivity.class);
					startActivity(intent);
				}
			}
		});
		// Shows a non-cancelable confirm dialog; the positive button carries the cancel label and
		// does nothing, while the negative button carries the confirm label and deletes.
		listGridView.setOnItemLongClickListener(new  AdapterView.OnItemLongClickListener() {
			@Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder alert_confirm = new AlertDialog.Builder(MainActivity.this);
				alert_confirm.setMessage(getResources().getString(R.string.delete_album)).setCancelable(false).setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { 
					}
				}).setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes only when the list has more than two entries, which can include
						// the placeholder cell; e.g. one album plus the add cell gives 2, so a
						// toast is shown instead.
						if(mData.mainAlbumList.size() > 2) {
							// Deleting the album named like the default image resource records
							// defaultExist = -1.
							if(mData.mainAlbumList.get(position).getName().equals(getResources().getString(R.string.default_image))){
								editor.putInt("defaultExist", -1);
								editor.commit();
							}
							// Removes from the DB and from the shared list, then getAlbumData
							// reloads, re-adds the placeholder if needed and refreshes the grid.
							mDB.deleteAlbumData(mData.mainAlbumList.get(position).getName());
							mData.mainAlbumList.remove(position);
							getAlbumData();
						}else{
							Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.delete_album_error), Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				});
				AlertDialog alert = alert_confirm.create();
				alert.show();
			    // Consuming the long click keeps the normal item click from also firing.
			    return true;
			}
		});
		
		mainLayout.addView(listGridView);
		
		// The banner container is sized to the smart banner's pixel size for this device.
		lp = new LinearLayout.LayoutParams(AdSize.SMART_BANNER.getWidthInPixels(this), AdSize.SMART_BANNER.getHeightInPixels(this));
		lp.bottomMargin = calHeight(5);
		bannerLayout = new LinearLayout(this);
		bannerLayout.setLayoutParams(lp);
		bannerLayout.setBackgroundColor(Color.WHITE);
		mainLayout.addView(bannerLayout);
		
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(calWidth(720), calHeight(106));
		LinearLayout bottomLayout = new LinearLayout(this);
		bottomLayout.setLayoutParams(lp3);
		bottomLayout.setBackgroundColor(Color.parseColor(color));
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		mainLayout.addView(bottomLayout);
		
		// Two equal-weight buttons split the bottom bar, separated by a white line one scaled unit
		// wide, inset 30 units top and bottom.
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		Button favorButton = new Button(this);
		favorButton.setLayoutParams(lp4);
		favorButton.setText(getResources().getString(R.string.scrap_star));
		favorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(35));
		favorButton.setTextColor(Color.WHITE);
		favorButton.setBackgroundColor(Color.TRANSPARENT);
		bottomLayout.addView(favorButton);
		
		favorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, FavorListActivity.class);
				startActivity(intent);
			}
		});
		
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(calWidth(1), LinearLayout.LayoutParams.MATCH_PARENT);
		lp5.topMargin = calWidth(30);
		lp5.bottomMargin = calWidth(30);
		ImageView line = new ImageView(this);
		line.setLayoutParams(lp5);
		line.setBackgroundColor(Color.WHITE);
		bottomLayout.addView(line);
		
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		Button settingButton = new Button(this);
		settingButton.setLayoutParams(lp6);
		settingButton.setText(getResources().getString(R.string.setting_bg));
		settingButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(35));
		settingButton.setTextColor(Color.WHITE);
		settingButton.setBackgroundColor(Color.TRANSPARENT);
		bottomLayout.addView(settingButton);
		
		settingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is made visible only when the show animation ends.
				Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.setting_show);
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						settingLayout.setVisibility(View.VISIBLE);
					}
				});
				settingLayout.startAnimation(anim);
			}
		});
	}
	
	private void searchClick() {
		// Any non-empty text, including spaces only, is sent to SearchActivity as the keyword
		// extra; empty text only shows a toast.
		if(!searchEditText.getText().toString().equals("")) {
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("keyword", searchEditText.getText().toString());
			startActivity(intent);
		}else{
			Toast toast = Toast.makeText(this, "검색어를 입력하여 주십시오", Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	private void getAlbumData() {
		mDB.loadAlubumData();
		mDB.loadMAPData();
		// 빈 항목은 그룹 추가 칸
		if(mData.mainAlbumList.size() < 6) {
			info = new MainGridInfo("", "", "");
			mData.mainAlbumList.add(info);				
		}
		imageGridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Scales from a 720 px design width with truncating integer division, e.g. disWidth 1080 gives
	 * calWidth(122) = 1080*122/720 = 183.
	 */
	private int calWidth(int getwidth){
		return mData.disWidth*getwidth/720;
	}
	/**
	 * Scales from a 1280 px design height, e.g. disHeight 1920 gives calHeight(230) = 345.
	 */
	private int calHeight(int geheight){
		return mData.disHeight*geheight/1280;
	}
	/**
	 * True during the 3-second window after the first back press; a second press inside that
	 * window exits.
	 */
	boolean m_close_flag = false;
	@Override
	public void onBackPressed() {
		// Back closes the settings overlay first; otherwise the first press shows a toast and arms
		// the flag, and only a second press within 3000 ms finishes the activity.
		if(settingLayout.getVisibility() == View.VISIBLE) {
			popupCloase();
		}else{
			if(!m_close_flag){
				Toast.makeText(this, getResources().getString(R.string.press_cancel), Toast.LENGTH_LONG).show();
				m_close_flag = true;
				m_close_handler.sendEmptyMessageDelayed(0, 3000);
				return;
			}
			isBack = true;
			finish();
			super.onBackPressed();
		}
	}
	/**
	 * Created with the no-argument constructor, it is bound to the activity's main-thread Looper,
	 * so clearing the flag runs on the UI thread.
	 */
	Handler m_close_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			m_close_flag = false;
		}
	};
}
