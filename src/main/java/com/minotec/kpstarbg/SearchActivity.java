/*
 * Runs an image keyword search and lets the user turn the current keyword into a new album.
 * onCreate reads the keyword from the launching intent, builds the whole screen in code with
 * setLayout, and starts getSearchData, whose worker thread parses the XML reply and posts the
 * thumbnails to handler for the three-column grid. The create-group button calls getNaver, whose
 * worker thread saves the parsed URLs to DBManager and SharedPreferences; recvEndHandler then
 * downloads each image on another thread, returns to MainActivity and loads an interstitial ad.
 * Results pass between threads only through the two Handlers, and the shared StaticData lists
 * carry the data to the adapter and to later screens.
 */
package com.minotec.kpstarbg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.minotec.kpstarbg.adapter.SelectAlbumGridGroupAdapter;
import com.minotec.kpstarbg.adapter.SelectAlbumGridGroupInfo;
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

public class SearchActivity extends Activity {

	/**
	 * Shared singleton holding the display size, the album list, the grid's photo list and the
	 * parsed URL list that this screen reads and rewrites.
	 */
	private StaticData mData = StaticData.GetInstance();

	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	private EditText searchEditText; 
	TextView createGroup;
	private GridView searchListView;
	private SelectAlbumGridGroupAdapter imageGridAdapter;

	private TextView nullText;
	/**
	 * Last searched keyword; the create-group button and the image file names in recvEndHandler
	 * both read this field, so it always reflects the most recent non-empty search.
	 */
	private String keyword = "";
	
	private Communicator mCom = new Communicator();
	/**
	 * Overwritten by both XML parsers, and each parser reads it right after assigning it.
	 */
	private NodeList serchList;
	private NetworkManager netManager = NetworkManager.GetInstance();

	private DBManager mDB = DBManager.GetInstance();
	private CustomProgressDialog pDialog;

	private ImgManager mImgManager = new ImgManager();
	private InterstitialAd interstitial;
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private AdRequest adRequest;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//타이틀 제거
		setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// 값 임시 저장을 위한 sharedpreferences
		pref = getSharedPreferences("kpstarbg", Activity.MODE_PRIVATE);
		editor = pref.edit();
		
		// 검색 키워드
		keyword = getIntent().getStringExtra("keyword");
		
		setLayout();
		getSearchData(keyword);
	}
	

	//검색 버튼 클릭시 새로운 keyword를 이용하여 네이버로부터 이미지를 받아옴
	private void searchClick(){
		// An empty field only shows a toast; otherwise the field replaces keyword before the
		// fetch, so a later create-group uses the new word even while results are still loading.
		if(!searchEditText.getText().toString().equals("")){
			keyword = searchEditText.getText().toString();
			getSearchData(keyword);
		}else{
			Toast toast = Toast.makeText(SearchActivity.this, "검색어를 입력하여 주십시오", Toast.LENGTH_SHORT);
			toast.show();	
		}

	}
	
	// 레이아웃 그리는 곳
	@SuppressWarnings("deprecation")
	private void setLayout(){
		
		// 전체 레이아웃
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.search_main_layout);
		// The screen is a vertical stack: a search bar, a weighted middle area holding the grid
		// and the empty-result text, then the create-group bar.
		mainLayout.setBackgroundColor(0xFFeeeeee);
		
		// 검색버튼 레이아웃
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calHeight(106));
		RelativeLayout searchLayout = new RelativeLayout(this);
		searchLayout.setLayoutParams(llp);
		searchLayout.setBackgroundColor(0xFF3276BC);
		searchLayout.setFocusable(true);
		searchLayout.setFocusableInTouchMode(true);
		
		// 검색 입력창
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(calWidth(720), calWidth(70));
		rlp.topMargin = calWidth(20);
		rlp.rightMargin = calWidth(22);
		rlp.leftMargin = calWidth(22);
		rlp.bottomMargin = calWidth(20);
		searchEditText = new EditText(this);
		searchEditText.setLayoutParams(rlp);
		searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(26));
		// The 85-unit right padding keeps typed text clear of the search icon, which is 45 wide
		// and sits 42 units from the right edge.
		searchEditText.setPadding(calWidth(20), 0, calWidth(85), 0);
		searchEditText.setSingleLine(true);
		searchEditText.setBackgroundResource(R.drawable.search_input_bg);
		searchEditText.setText(keyword);
		searchEditText.setSelection(keyword.length());
		
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Done key starts a search; any other action returns false so the system
				// handles it as usual.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					searchClick();
					handled = true;
				}
				return handled;
			}
		});
		
		//버튼
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(calWidth(45), calWidth(46));
		rlp1.topMargin = calHeight(30);
		rlp1.rightMargin = calWidth(42);
		rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button searchBtn = new Button(this);
		searchBtn.setLayoutParams(rlp1);
		searchBtn.setBackgroundResource(R.drawable.search_icon);
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchClick();
			}
		});
		
		mainLayout.addView(searchLayout);

		searchLayout.addView(searchEditText);
		searchLayout.addView(searchBtn);
		
		
		// Zero height with weight 1 makes this area take whatever height the two 106-unit bars
		// leave.
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		llp1.topMargin = calWidth(20);
		LinearLayout appListLayout = new LinearLayout(this);
		appListLayout.setLayoutParams(llp1);
		mainLayout.addView(appListLayout);
		
		// 검색된 이미지 그리드 뷰
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		searchListView = new GridView(this);
		searchListView.setLayoutParams(llp2);
		searchListView.setNumColumns(3);
		searchListView.setHorizontalSpacing(calWidth(5));
		searchListView.setVerticalSpacing(calWidth(5));
		appListLayout.addView(searchListView);
		
		LayoutInflater inflacter = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each tile is a third of the scaled width, matching the three columns; the adapter is
		// given mData.photoListData itself, which is why handler refills that same list instead of
		// assigning a new one.
		imageGridAdapter = new SelectAlbumGridGroupAdapter(SearchActivity.this, R.layout.model_create_group, mData.photoListData, inflacter, 0, calWidth(720)/3);
		searchListView.setAdapter(imageGridAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(SearchActivity.this, SearchDetailActivity.class);
				intent.putExtra("position", position);
				// The position indexes mData.photoListData, which holds what the grid shows, and
				// listSize lets the detail screen know the list length.
				intent.putExtra("imgurl", mData.photoListData.get(position).getUrl());
				intent.putExtra("category", "category");
				intent.putExtra("groupName", "groupName");
				intent.putExtra("listSize", mData.photoListData.size());
				startActivity(intent);
				
			}
		});

		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		nullText = new TextView(this);
		nullText.setText(getResources().getString(R.string.search01));
		nullText.setLayoutParams(llp3);
		nullText.setGravity(Gravity.CENTER);
		nullText.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(40));
		nullText.setTextColor(0xFF62584C);
		
		// The grid and this text share the middle area; handler shows exactly one of them
		// depending on whether any thumbnails came back.
		appListLayout.addView(nullText);
		
		// 그룹 생성 버튼
		LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calHeight(106));
		createGroup = new TextView(this);
		createGroup.setLayoutParams(llp4);
		createGroup.setGravity(Gravity.CENTER);
		createGroup.setText(getResources().getString(R.string.search02));
		createGroup.setTextColor(Color.WHITE);
		createGroup.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(26));
		createGroup.setBackgroundColor(0xFF3276BC);

		mainLayout.addView(createGroup);
		
		createGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isExist = false;
				// An album whose name exactly equals the keyword (case-sensitive equals) blocks
				// creating a duplicate; only an unmatched keyword goes on to getNaver.
				for(int i=0;mData.mainAlbumList.size()>i;i++){
					if(mData.mainAlbumList.get(i).getName().equals(keyword)){
						isExist = true;
						break;
					}
				}
				if(isExist){
					Toast toast = Toast.makeText(SearchActivity.this, getResources().getString(R.string.already_select), Toast.LENGTH_SHORT);
					toast.show();	
				}else{
					getNaver(keyword, "search");	
				}
			}
		});

	}

	//네이버로부터 이미지를 받아옴 받아온 이미지는 이미지 저장과 데이터베이스저장 등을 위해 기타 작업을 한다.
	public void getNaver(final String keyword, final String category){
		if (netManager.getNetworkStatus(this)) {
			// A dialog that is already showing is reused, so repeated taps do not stack dialogs;
			// handler or recvEndHandler dismisses it later.
			if((pDialog == null) || !pDialog.isShowing()){
				pDialog = CustomProgressDialog.show(SearchActivity.this, "", getResources().getString(R.string.image_wallpaper), true);
			}

			final Thread t = new Thread(){
				public void run(){
					// Runs off the main thread because searchNaver does network work; this path
					// asks for 51 results, while the grid search asks for 100.
					String resultString = mCom.searchNaver(keyword, 51);
					getNaverResult(resultString, keyword, category);
				}
			};
			t.start();		
			
		}else{
			netManager.setNetworkErrorDialog(this);
		}
	}
	
	//위의 getNaver로 받아온 이미지의 url을 파싱하여 ImageURLData에 저장 후 첫번째 이미지 url과 함께 데이터 베이스저장
	private void getNaverResult(String resultString, String keyword, String category){
		// Cleared first so the list only ever holds URLs from this reply; recvEndHandler later
		// downloads every entry in it.
		mData.imageURLData.clear();

		if(resultString != null && !resultString.equals("")){	
			try
			{
				DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
				Document doc =  docBuild.parse(new InputSource(new StringReader(resultString)));
				doc.getDocumentElement ().normalize ();
				serchList = doc.getElementsByTagName("item");
				if(serchList != null && !serchList.equals("")){
					for(int i = 0; i < serchList.getLength(); i++){
						Node itemNode = serchList.item(i);
						if (itemNode.getNodeType () == Node.ELEMENT_NODE){								
							Element itemElmnt = (Element) itemNode;
							Element thumbnailElmnt = (Element)itemElmnt.getElementsByTagName("thumbnail").item(0);
							String thum = thumbnailElmnt.getFirstChild().getNodeValue();
							// Keeps the text after the first '='; for "x?src=abc" that is "abc". A
							// thumbnail with no '=' throws here, and the catch reports failure
							// through handler message 1.
							String imgUrl = thum.split("=")[1];
							imageURLInput input = new imageURLInput(imgUrl,thum);
							mData.imageURLData.add(input);
						}	

						// One saved row per item under "albumImageURL_" plus the keyword, and the
						// item count goes to SharedPreferences so the stored URLs can be read
						// back; for 51 items that is 51 rows and albumKeySize_<keyword> = 51.
						mDB.saveSetData("albumImageURL_"+keyword, mData.imageURLData.get(i).getImgUrl());
					}
					editor.putInt("albumKeySize_"+keyword, serchList.getLength());
					editor.commit();
					// The album record takes the first parsed URL as its cover; it is written only
					// after all URL rows are stored.
					mDB.saveAlbumData(keyword, category, mData.imageURLData.get(0).getImgUrl());						
				}
				
			}catch (Exception e){
				handler.sendEmptyMessage(1);
				return;
			}
			// Reached only after parsing succeeds; message 0 starts the image downloads on the
			// main-thread handler.
			recvEndHandler.sendEmptyMessage(0);
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	
	//Handler 는 getNaver로 받아온 이미지를 다운로드받고 DB를 저장한 이후 끝났음을 알리기 위한 용도이다.
    private Handler recvEndHandler = new Handler(){
        public void handleMessage(Message msg){
        	// Message 0 starts a new thread that downloads each URL, named keyword_0, keyword_1
        	// and so on, and then posts message 1 back to this same handler.
        	if(msg.what == 0){
        		new Thread(){
        			public void run(){
        				for(int i=0;mData.imageURLData.size()>i;i++){
        					String imgUrl = mData.imageURLData.get(i).getImgUrl();
        					mImgManager.saveImgs(imgUrl, keyword+"_"+i, 0,
        							SearchActivity.this);
        				}
        				recvEndHandler.sendEmptyMessage(1);
        			}
        		}.start();
        	}else{
				if(pDialog != null && pDialog.isShowing()){
					pDialog.dismiss();
				}
        		// Raising isChange before returning tells MainActivity its album data was
        		// rewritten; CLEAR_TOP with SINGLE_TOP brings back the existing MainActivity
        		// instead of stacking another one.
        		mData.isChange = true;
    			Intent intent = new Intent(SearchActivity.this, MainActivity.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			startActivity(intent);
    			startInterstitial();
    			finish(); 
    		}
        }
    };	

    //검색어 입력시 입력된 해당 키워드로 네이버에서 이미지를 가져와 리스트에 뿌려주는 용도이다.
	private void getSearchData(final String keyword){
		
		if(netManager.getNetworkStatus(this)){

			final Thread t = new Thread(){
				public void run(){
					// Asks for 100 results for the grid; nothing is saved on this path, and the
					// parsed list reaches the UI only through handler.
					String resultString = mCom.searchNaver(keyword, 100);
					getNaverResult(resultString);
				}
			};
			t.start();		
			
		}else{
			netManager.setNetworkErrorDialog(this);
		}
		
	}
	
	// The results go to the grid's list on the main thread, through the handler.
	private void getNaverResult(String resultString){
		// Built locally and handed over whole in the message, so the shared photo list is only
		// ever touched on the main thread.
		ArrayList<SelectAlbumGridGroupInfo> photoList = new ArrayList<SelectAlbumGridGroupInfo>();
		if(resultString != null && !resultString.equals("")){	
			try
			{
				DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
				Document doc =  docBuild.parse(new InputSource(new StringReader(resultString)));
				doc.getDocumentElement ().normalize ();
				serchList = doc.getElementsByTagName("item");
				if(serchList != null && !serchList.equals("")){
					for(int i = 0; i < serchList.getLength(); i++){
						Node itemNode = serchList.item(i);
						if (itemNode.getNodeType () == Node.ELEMENT_NODE){								
							Element itemElmnt = (Element) itemNode;
							Element thumbnailElmnt = (Element)itemElmnt.getElementsByTagName("thumbnail").item(0);
							String thum = thumbnailElmnt.getFirstChild().getNodeValue();
							String[] splitUrl = thum.split("=");
							// A thumbnail with no '=' gives an empty URL and is skipped instead of
							// failing the whole reply.
							String imgUrl = splitUrl.length > 1 ? splitUrl[1] : "";
							if(!imgUrl.equals("")){
								SelectAlbumGridGroupInfo tempInput = new SelectAlbumGridGroupInfo(thum,imgUrl);
								photoList.add(tempInput);
							}
						}
					}
				}
				
			}catch (Exception e){

			}
		}
		// Sent even when the reply was empty or failed to parse, so an empty list shows the
		// no-result text and the search03 toast.
		handler.obtainMessage(0, photoList).sendToTarget();
	}
	
    private Handler handler = new Handler(){
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg){
        	// Message 0 carries the grid results; message 1 is the failure signal from the
        	// album-saving path and shows the search04 toast.
        	if(msg.what == 0){
        		mData.photoListData.clear();
        		mData.photoListData.addAll((ArrayList<SelectAlbumGridGroupInfo>) msg.obj);
        		if(mData.photoListData.size() == 0){
        			nullText.setVisibility(View.VISIBLE);
        			searchListView.setVisibility(View.GONE);
        			createGroup.setVisibility(View.GONE);
        			Toast toast = Toast.makeText(SearchActivity.this, getResources().getString(R.string.search03), Toast.LENGTH_SHORT);
					toast.show();	
        		}else{
        			nullText.setVisibility(View.GONE);
        			searchListView.setVisibility(View.VISIBLE);
        			createGroup.setVisibility(View.VISIBLE);
        			imageGridAdapter.notifyDataSetChanged();
        		}
        	}else if(msg.what == 1){
				if(pDialog != null && pDialog.isShowing()){
					pDialog.dismiss();
				}
    			Toast toast = Toast.makeText(SearchActivity.this, getResources().getString(R.string.search04), Toast.LENGTH_SHORT);
				toast.show();
        	}
        }
    };
	// 720x1280 기준 해상도 변환
	private int calWidth(int getwidth){
		// Scales a 720-wide reference size with integer division; on a 1080-wide display
		// calWidth(26) = 28080/720 = 39 pixels, truncated.
		return (mData.disWidth * getwidth)/720;
	}
	
	private int calHeight(int geheight){
		// Same scaling against a 1280-high reference; on a 1920-high display calHeight(106) =
		// 203520/1280 = 159 pixels.
		return (mData.disHeight * geheight)/1280;
	}	
	
	private void startInterstitial() {
		// The request is built once and kept in the field; in test mode it also registers the
		// emulator and this device as test devices.
		if(adRequest == null && mData.isTestMode){
			TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(tm.getDeviceId()).build();	
		}else if(adRequest == null && !mData.isTestMode){
			adRequest = new AdRequest.Builder().build();
		}
		
		// Prepare the Interstitial Ad
		interstitial = new InterstitialAd(SearchActivity.this);
		// Insert the Ad Unit ID
		interstitial.setAdUnitId(AD_UNIT_ID);
		
		// A new ad object is made on each call; it is shown as soon as it loads, and a failed load
		// is ignored.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				// Call displayInterstitial() function
				displayInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			};
		});

		// Load Interstitial Ad
		interstitial.loadAd(adRequest);
	}		

	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}	
	
	@Override
	public void onPause(){
		super.onPause();
		// Dismissing on pause keeps the dialog from outliving the visible screen; the worker
		// threads keep running and still post to the handlers.
		if(pDialog != null && pDialog.isShowing()){ 
			pDialog.dismiss();
			}  
	}	
	
}
