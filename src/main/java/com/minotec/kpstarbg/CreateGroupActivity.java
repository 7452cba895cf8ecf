/*
 * Screen where the user picks a keyword, grouped by category in an expandable list, to build a new
 * album from image search results. Tapping a keyword that is not already an album starts a search
 * on a worker thread. getNaverResult parses the XML reply, fills the shared StaticData URL list
 * and saves the album through DBManager. recvEndHandler then downloads each image on another
 * thread and returns to MainActivity. All views are built in code and scaled from a 720x1280
 * design by calWidth and calHeight. The "isFirst" preference hides the back button and makes a
 * back press need confirming until an album has been created.
 */
package com.minotec.kpstarbg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.minotec.kpstarbg.adapter.CreateGroupAdapter;
import com.minotec.kpstarbg.adapter.CreateGroupInfo;
import com.minotec.kpstarbg.adapter.CreateGroupTitleInput;
import com.minotec.kpstarbg.adapter.imageURLInput;
import com.minotec.kpstarbg.manager.Communicator;
import com.minotec.kpstarbg.manager.CustomProgressDialog;
import com.minotec.kpstarbg.manager.DBManager;
import com.minotec.kpstarbg.manager.ImgManager;
import com.minotec.kpstarbg.manager.NetworkManager;
import com.minotec.kpstarbg.manager.StaticData;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Silences the lint check raised by the anonymous Handler subclasses declared as fields below.
 */
@SuppressLint("HandlerLeak")
public class CreateGroupActivity extends Activity {

	/**
	 * mainLayout comes from the XML layout and every built view is added to it. bannerLayout is
	 * created in initLayout and filled by initBanner, so initLayout must run first.
	 */
	private LinearLayout mainLayout;
	private LinearLayout bannerLayout;

	private NetworkManager netManager = NetworkManager.GetInstance();
	/**
	 * Keyword of the album being created. It is set on a child click before the search starts, and
	 * recvEndHandler uses it as the prefix of each saved image name.
	 */
	private String key;

	private ExpandableListView categoryListView;
	/**
	 * The adapter holds groupName and albumNameList themselves. initLayout fills those lists after
	 * the adapter is attached and then calls notifyDataSetChanged.
	 */
	public CreateGroupAdapter albumAdapter; // adapter
	/**
	 * Shared singleton. It supplies display size, font and the category and keyword tables, the
	 * existing albums in mainAlbumList, and imageURLData, which the search thread fills and the
	 * download thread reads.
	 */
	private StaticData mData = StaticData.GetInstance();
	private DBManager mDB = DBManager.GetInstance();
	private CustomProgressDialog pDialog;
	private InterstitialAd interstitial;

	private String color = "#3276bc";
	private SharedPreferences pref;
	private Editor editor;

	private String subcolor = "#5698fc";
	/**
	 * Index j here matches index j in albumNameList: one title per category and that category's
	 * list of keyword children.
	 */
	ArrayList<CreateGroupTitleInput> groupName = new ArrayList<CreateGroupTitleInput>();
	private ArrayList<ArrayList<CreateGroupInfo>> albumNameList = new ArrayList<ArrayList<CreateGroupInfo>>();
	private ImgManager mImgManager = new ImgManager();

	/**
	 * Item nodes of the most recently parsed search reply.
	 */
	private NodeList serchList; // 서치리스트

	// 네이버 요청 통신
	private Communicator mCom = new Communicator();

	private String whiteColor = "#ffffff";

	/**
	 * Two-step completion. Message 0 starts a background download of every collected URL. When
	 * that finishes it sends message 1, which runs the UI work back on the main thread: refresh
	 * the list, close the dialog, clear isFirst, flag the change and return to MainActivity.
	 * Message 2 reports a failed search: it closes the dialog and stays on this screen.
	 */
	private Handler recvEndHandler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 0) {
				// The downloads run on a new thread. The Handler was created on the main thread,
				// so message 1 sent from the worker is handled back there.
				Thread t = new Thread() {
					@Override
					public void run() {
						for (int i = 0; mData.imageURLData.size() > i; i++) {
							String imgUrl = mData.imageURLData.get(i)
									.getImgUrl();
							// Images are named by key and position in the list; for key "abc", the
							// third URL is saved as "abc_2".
							mImgManager.saveImgs(imgUrl, key + "_" + i, 0, CreateGroupActivity.this);
						}
						// Message 1 matches neither 0 nor 2, so it runs the final else branch.
						recvEndHandler.sendEmptyMessage(1);
					}
				};
				t.start();
			} else if (message.what == 2) {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				Toast.makeText(CreateGroupActivity.this, getResources().getString(R.string.search04), Toast.LENGTH_SHORT).show();
			} else {
				albumAdapter.notifyDataSetChanged();
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				// Once isFirst is false, later visits show the back button, and a single back
				// press leaves the screen.
				editor.putBoolean("isFirst", false);
				editor.commit();
				mData.isChange = true;
				Intent intent = new Intent(CreateGroupActivity.this,
						MainActivity.class);
				// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward and
				// removes the activities above it, instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// The interstitial loads asynchronously and is shown from its listener, so this
				// call returns at once and finish still runs.
				startInterstitial();
				finish();
			}
		}
	};

	/**
	 * Unit id of the full-screen ad created in startInterstitial.
	 */
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Built on the first startInterstitial call and reused after that; initBanner builds its own
	 * local request.
	 */
	private AdRequest adRequest;
	
	// 광고
	private AdView adView;
	private static final String AD_ID = "ca-app-pub-0000000000000000/1111111111";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the no-title style is in place before the
		// window is created.
		this.setTheme(android.R.style.Theme_NoTitleBar); // 타이틀바 없애기
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group2);
		// This private preference file holds isFirst, defaultExist and albumKeySize_<keyword>.
		pref = getSharedPreferences("kpstarbg", MODE_PRIVATE);
		editor = pref.edit();
		initLayout();
		initBanner();
	}
	
	// 광고
	private void initBanner() {

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_ID);
		adView.setLayoutParams(llp);
		bannerLayout.addView(adView);
		AdRequest adRequest;
		// In test mode, the emulator and this device's id are registered as test devices for the
		// banner request.
		if(mData.isTestMode == true){
			TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice(tm.getDeviceId()).build();
		}else{
			adRequest = new AdRequest.Builder().build();
		}
		adView.loadAd(adRequest);
	}

	/**
	 * Views are added to mainLayout top to bottom in this order: title bar, banner strip,
	 * subtitle, default-download row and list.
	 */
	private void initLayout() {

		// 메인 레이아웃
		mainLayout = (LinearLayout) findViewById(R.id.createbackgroundimage_layout);

		/** 타이틀 **/
		LinearLayout titleLayout = new LinearLayout(this);
		// calWidth(720) always gives the full display width. On a 1080x1920 screen, calHeight(106)
		// = 1920*106/1280 = 159 px.
		LayoutParams lp = new LayoutParams(calWidth(720), calHeight(106));
		titleLayout.setLayoutParams(lp);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setBackgroundColor(Color.parseColor(color));
		mainLayout.addView(titleLayout);

		Button backButton = new Button(this);
		LayoutParams lp1 = new LayoutParams(calWidth(87), calHeight(83));
		lp1.leftMargin = calWidth(10);
		backButton.setLayoutParams(lp1);
	
		backButton.setBackgroundResource(R.drawable.btn_back);
		titleLayout.addView(backButton);

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A missing key counts as true. On first use, the back button is hidden, so the screen can
		// only be left by creating an album, the default download, or the double back press.
		if (pref.getBoolean("isFirst", true)) {
			backButton.setVisibility(View.INVISIBLE);
		}

		// 보여주는 이름
		TextView titleTextView = new TextView(this);
		LayoutParams lp2 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		titleTextView.setText(getResources().getString(R.string.select_album));
		// A right padding of calWidth(97) matches the back button's width of 87 plus its margin of
		// 10. The title text is therefore centred across the whole bar, not just the space to the
		// right of the button.
		titleTextView.setPadding(0, 0, calWidth(97), 0);
		titleTextView.setTypeface(mData.font);
		titleTextView.setTextColor(Color.parseColor(whiteColor));
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setLayoutParams(lp2);
		// The size is in raw pixels taken from the scaled width, so text keeps the same share of
		// the screen on any device.
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(35));
		titleLayout.addView(titleTextView);

		// 상단 광고 배너층
		LayoutParams lp3 = new LayoutParams(
				AdSize.SMART_BANNER.getWidthInPixels(this),
				AdSize.SMART_BANNER.getHeightInPixels(this));
		bannerLayout = new LinearLayout(this);
		bannerLayout.setLayoutParams(lp3);
		bannerLayout.setBackgroundColor(Color.WHITE);
		mainLayout.addView(bannerLayout);

		// 2번째 레이아웃
		LinearLayout subtitleLayout = new LinearLayout(this);
		LayoutParams lp4 = new LayoutParams(LayoutParams.MATCH_PARENT,
				calHeight(70));
		subtitleLayout.setLayoutParams(lp4);
		subtitleLayout.setBackgroundColor(Color.parseColor(subcolor));
		mainLayout.addView(subtitleLayout);

		TextView subtitleTextView = new TextView(this);
		LayoutParams lp5 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		subtitleTextView.setText(getResources().getString(R.string.select_star));
		subtitleTextView.setGravity(Gravity.CENTER);
		subtitleTextView.setTypeface(mData.font);
		subtitleTextView.setTextColor(Color.WHITE);
		subtitleTextView.setLayoutParams(lp5);
		subtitleLayout.addView(subtitleTextView);

		// 디폴트 다운 레이아웃
		LinearLayout defualtImage = new LinearLayout(this);
		LayoutParams lp6 = new LayoutParams(LayoutParams.MATCH_PARENT,
				calWidth(100));
		defualtImage.setLayoutParams(lp6);
		defualtImage.setGravity(Gravity.CENTER_VERTICAL);
		defualtImage.setBackgroundColor(Color.WHITE);
		mainLayout.addView(defualtImage);
		defualtImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A missing value reads as -1. Only the values 1 and 2 block the download and show
				// a toast; any other value opens the confirm dialog.
				int defaultExist = pref.getInt("defaultExist", -1);

				if (defaultExist == 1 || defaultExist == 2) {
					Toast toast = Toast
							.makeText(CreateGroupActivity.this,
									getResources()
											.getString(
													R.string.delete_default_wllpaper),
									Toast.LENGTH_SHORT);
					toast.show();
				} else {
					AlertDialog.Builder alert_confirm = new AlertDialog.Builder(
							CreateGroupActivity.this);
					// The positive button is labelled cancel and does nothing. The negative button
					// is labelled confirm and starts IntroActivity.
					alert_confirm
							.setMessage(
									getResources()
											.getString(
													R.string.default_wllpaper_full_down))
							.setCancelable(false)
							.setPositiveButton(
									getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									})
							.setNegativeButton(
									getResources().getString(
											R.string.confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// isLoading is set on the shared data, and the extra
											// "defualtImage" = 1 is passed, before IntroActivity
											// starts. finish removes this screen from the stack.
											mData.isLoading = true;
											Intent intent = new Intent(
													CreateGroupActivity.this,
													IntroActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
													| Intent.FLAG_ACTIVITY_SINGLE_TOP
													| Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.putExtra("defualtImage", 1);
											startActivity(intent);
											finish();
										}
									});
					AlertDialog alert = alert_confirm.create();
					alert.show();
				}
			}
		});

		LayoutParams lp7 = new LayoutParams(calWidth(30), calWidth(30));
		ImageView arrow = new ImageView(this);
		arrow.setLayoutParams(lp7);
		// The margins are set after setLayoutParams on the same params object, so they still apply
		// when the view is laid out.
		lp7.leftMargin = calWidth(32);
		lp7.topMargin = calWidth(-1);
	
		arrow.setBackgroundResource(R.drawable.arrow);
		defualtImage.addView(arrow);

		TextView text = new TextView(this);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(33));
		text.setText(getResources().getString(R.string.default_down));
		text.setTextColor(Color.GRAY);
		text.setTypeface(mData.font);
		text.setPadding(calWidth(13), 0, 0, 0);
		defualtImage.addView(text);

		// 리스트 뷰
		LinearLayout listLayout = new LinearLayout(this);
		// A height of 0 with weight 1 makes the list take whatever vertical space the rows above
		// leave.
		LayoutParams lp8 = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		listLayout.setLayoutParams(lp8);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setBackgroundColor(Color.WHITE);
		mainLayout.addView(listLayout);

		LinearLayout listViewLayout = new LinearLayout(this);
		LayoutParams lp9 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		listViewLayout.setLayoutParams(lp9);
		listViewLayout.setBackgroundColor(Color.parseColor(subcolor));
		listLayout.addView(listViewLayout);

		// The wrapper applies the scrollbarCustom style to the list's scrollbars.
		categoryListView = new ExpandableListView(new ContextThemeWrapper(this,
				R.style.scrollbarCustom));

		LayoutParams lp10 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		key = "";
		categoryListView.setLayoutParams(lp10);
		categoryListView.setBackgroundColor(Color.WHITE);
		categoryListView.setCacheColorHint(Color.TRANSPARENT);
		categoryListView.setChildDivider(new ColorDrawable(
				Color.TRANSPARENT));
		// The setDividerHeight(3) call further down runs later, and its value is the one that
		// stays.
		categoryListView.setDividerHeight(calWidth(2));
		categoryListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		categoryListView
				.setOnChildClickListener(new OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						boolean isExist = false;
						// Linear scan by name over the existing albums. A keyword whose name
						// matches any existing album is refused with a toast.
						for (int i = 0; mData.mainAlbumList.size() > i; i++) {
							if (mData.mainAlbumList.get(i).getName().equals(
									albumNameList.get(groupPosition).get(
											childPosition).getName())) {
								isExist = true;
								break;
							}
						}
						if (isExist) {
							Toast toast = Toast
									.makeText(
											CreateGroupActivity.this,
											getResources()
													.getString(
															R.string.already_select),
											Toast.LENGTH_SHORT);
							toast.show();
						} else {
							// Group index 7 runs no search; it opens the same default-download
							// dialog as the row above the list.
							if (groupPosition == 7) {// 추가하기할때
								getImage();
							} else {
								// key must be set before the search starts, because the download
								// step names its files from it.
								key = albumNameList.get(groupPosition).get(
										childPosition).getName();
								getNaver(
										albumNameList.get(groupPosition)
												.get(childPosition).getName(),
										albumNameList.get(groupPosition)
												.get(childPosition)
												.getCategory());
							}
						}
						// Returning false leaves the click unreported as handled.
						return false;
					}
				});
		albumAdapter = new CreateGroupAdapter(this, groupName, albumNameList);
		categoryListView.setAdapter(albumAdapter);
		categoryListView
				.setBackgroundResource(R.drawable.create_group_list_frame);
		categoryListView.setDivider(new ColorDrawable(0xffededed));
		categoryListView.setDividerHeight(3);

		listViewLayout.addView(categoryListView);

		// 카테고리별 키워드 목록 구성
		for (int j = 0; mData.searchCategory.length > j; j++) {
			ArrayList<CreateGroupInfo> tempData = new ArrayList<CreateGroupInfo>();
			groupName.add(new CreateGroupTitleInput(mData.searchCategory[j]));
			for (int i = 0; mData.searchKeyword[j].length > i; i++) {
				tempData.add(new CreateGroupInfo(mData.searchKeyword[j][i],
						mData.searchCategory[j]));

			}
			albumNameList.add(tempData);
		}
		albumAdapter.notifyDataSetChanged();

	}

	@Override
	public void onPause() {
		// The banner is paused before super.onPause, and any progress dialog is closed, so neither
		// outlives the visible screen.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * With no network, only the error dialog appears. Otherwise the progress dialog is opened
	 * unless one is already showing. The search and getNaverResult both run on the new thread,
	 * which reports back only through recvEndHandler messages.
	 */
	public void getNaver(final String keyword, final String category) {
		if (netManager.getNetworkStatus(this)) {
			if (pDialog == null || pDialog.isShowing() == false) {
				pDialog = CustomProgressDialog.show(this, "",
						getResources().getString(R.string.image_wallpaper),
						true);
			}
			Thread t = new Thread() {
				@Override
				public void run() {
					String resultString = mCom.searchNaver(keyword, 51);
					getNaverResult(resultString, keyword, category);
				}
			};
			t.start();
		} else {
			netManager.setNetworkErrorDialog(this);
		}
	}

	// 검색 결과 XML에서 썸네일 URL을 추출해 저장
	private void getNaverResult(String resultString, String keyword,
			String category) {
		// The shared list is cleared first, so a failed search leaves it empty rather than holding
		// the previous album's URLs.
		mData.imageURLData.clear();
		// A null or empty response, or one that does not give a saved album, sends message 2.
		if (resultString != null && !resultString.equals("")) {
			try {
				DocumentBuilderFactory docBuildFact = DocumentBuilderFactory
						.newInstance();
				// Entity references in the reply are left unexpanded during parsing.
				docBuildFact.setExpandEntityReferences(false);
				DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
				Document doc = docBuild.parse(new InputSource(new StringReader(
						resultString)));
				doc.getDocumentElement().normalize();
				// Every <item> element in the reply, in document order.
				serchList = doc.getElementsByTagName("item");

				if (serchList != null && !serchList.equals("")) {
					for (int i = 0; i < serchList.getLength(); i++) {
						Node itemNode = serchList.item(i);
						if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
							Element itemElmnt = (Element) itemNode;
							Element thumbnailElmnt = (Element) itemElmnt
									.getElementsByTagName("thumbnail").item(0);
							String thum = thumbnailElmnt.getFirstChild()
									.getNodeValue();
							// The stored URL is the part after the first "="; for "x?src=abc" it
							// is "abc". Anything after a second "=" is dropped, and a value with
							// no "=" throws and fails the search.
							String imgUrl = thum.split("=")[1];
							imageURLInput input = new imageURLInput(imgUrl,
									thum);
							mData.imageURLData.add(input);
						}
						// Each item's URL is also saved to the database under "albumImageURL_"
						// plus the keyword, one call per item.
						mDB.saveSetData("albumImageURL_" + keyword,
								mData.imageURLData.get(i).getImgUrl());
					}

					// Stores the item count; for a reply with 20 items, "albumKeySize_abc" becomes
					// 20.
					editor.putInt("albumKeySize_" + keyword, serchList.getLength());
					editor.commit();
					// The first image URL is saved with the album. With zero items, get(0) throws
					// and is caught below.
					mDB.saveAlbumData(keyword, category, mData.imageURLData
							.get(0).getImgUrl());
				}
			} catch (Exception e) {
				// Any exception (parse error, missing thumbnail, a URL without "=", or no items)
				// sends failure message 2 and returns before message 0 can be sent.
				recvEndHandler.sendEmptyMessage(2);
				return;
			}
			// Reached only when parsing and saving finished without an exception.
			recvEndHandler.sendEmptyMessage(0);
		} else {
			recvEndHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Shows the same toast or confirm dialog as the default-download row, driven by the same
	 * defaultExist value.
	 */
	private void getImage() {
		int defaultExist = pref.getInt("defaultExist", -1);

		if (defaultExist == 1 || defaultExist == 2) {
			Toast toast = Toast
					.makeText(
							this,
							getResources().getString(
									R.string.delete_default_wllpaper),
							Toast.LENGTH_SHORT);
			toast.show();
		} else {
			AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);

			alert_confirm
					.setMessage(
							getResources().getString(
									R.string.default_wllpaper_full_down))
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setNegativeButton(
							getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mData.isLoading = true;
									Intent intent = new Intent(
											CreateGroupActivity.this,
											IntroActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("defualtImage", 1);
									startActivity(intent);
									finish();
								}
							});
			AlertDialog alert = alert_confirm.create();
			alert.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// isBack is cleared on every resume; only the confirmed back press in onBackPressed sets
		// it.
		isBack = false;
		// 광고 보이기
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		// 광고
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Integer math multiplies before dividing, so precision is kept until the last step. For a
	 * 1080 px wide display, calWidth(35) = 37800/720 = 52, with the fraction dropped.
	 */
	private int calWidth(int getwidth) {
		return mData.disWidth * getwidth / 720;
	}

	/**
	 * Same scaling against a 1280 design height; on a 1920 px tall display, calHeight(70) = 105.
	 */
	private int calHeight(int geheight) {
		return mData.disHeight * geheight / 1280;
	}

	/**
	 * A new InterstitialAd is created on every call, while the request is built only once and
	 * reused.
	 */
	private void startInterstitial() {
		if (adRequest == null && mData.isTestMode == true) {
			TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);

			adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice(tm.getDeviceId()).build();
		} else if (adRequest == null && mData.isTestMode == false) {
			adRequest = new AdRequest.Builder().build();
		}
		// 전면 광고 초기화
		interstitial = new InterstitialAd(CreateGroupActivity.this);

		interstitial.setAdUnitId(AD_UNIT_ID);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The ad is shown as soon as it finishes loading; a failed load is ignored.
				displayInterstitial();

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}
		});

		interstitial.loadAd(adRequest);
	}

	public void displayInterstitial() {
		// Guards against showing an ad that has not loaded.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}


	/**
	 * m_close_flag stays true for 3 seconds after the first back press, and m_close_handler resets
	 * it.
	 */
	private boolean isBack = false;
	boolean m_close_flag = false;

	Handler m_close_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			m_close_flag = false;
		};
	};
	@Override
	public void onBackPressed() {
		// Only while isFirst is true, the first press shows a toast and arms the flag. A second
		// press within 3 seconds clears isFirst and leaves. After that, back behaves normally.
		if (pref.getBoolean("isFirst", true)) {
			if (!m_close_flag) {
				Toast.makeText(this,
						getResources().getString(R.string.press_cancel),
						Toast.LENGTH_LONG).show();
				m_close_flag = true;
				// The delayed message marks the end of the 3000 ms window in which a second press
				// is accepted.
				m_close_handler.sendEmptyMessageDelayed(0, 3000);
			} else {
				isBack = true;
				editor.putBoolean("isFirst", false);
				editor.commit();
				finish();
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
}
