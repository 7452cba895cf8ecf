/*
 * Splash screen that either downloads a fixed list of default images or registers the device for
 * push messages, then opens MainActivity. onCreate sets up shared singletons and the loading
 * label, then branches on the "defualtImage" extra. Background threads do network work and report
 * back through two main-thread Handlers. recvEndHandler acts on message codes: 0 starts the
 * download, 1 saves preferences and album data before leaving, and any other code only leaves.
 * regitHandler parses the push server's reply and always sends code 2.
 */
package com.minotec.kpstarbg;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.minotec.kpstarbg.adapter.imageURLInput;
import com.minotec.kpstarbg.manager.Communicator;
import com.minotec.kpstarbg.manager.DBManager;
import com.minotec.kpstarbg.manager.ImgManager;
import com.minotec.kpstarbg.manager.NetworkManager;
import com.minotec.kpstarbg.manager.StaticData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends Activity{

	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	/**
	 * Number of images processed so far. The download thread increments it and UI-thread runnables
	 * read it for the progress text. It is reset to 0 on every recvEndHandler message.
	 */
	private int cnt;
	private TextView loadingTextView;

	private StaticData mData = StaticData.GetInstance();
	private DBManager mDB = DBManager.GetInstance();
	private ImgManager mImgManager = new ImgManager();
	private NetworkManager netManager = NetworkManager.GetInstance();

	/**
	 * Any value above 0 selects the download path; 0, which is also what an absent extra gives,
	 * selects push registration.
	 */
	private int defualtImage = 0;

	private Communicator communi = new Communicator();

	private String jsonString;
	private String jsonStringGCM;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		//윈도우 연 타이틀바 설정
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		defualtImage = getIntent().getIntExtra("defualtImage", 0);
		
		mData.wallContext = IntroActivity.this;
		pref = getSharedPreferences("kpstarbg",Activity.MODE_PRIVATE);
		editor = pref.edit();

		mData.font = Typeface.createFromAsset(getAssets(), "font/NanumGothic.ttf");		//폰트 설정
		mDB.initDBManager(IntroActivity.this);
		getDefaultAlbum();		//로딩 문구 표시
		
		// Started with the extra, the splash downloads the default images; otherwise it registers
		// for push and goes on to MainActivity.
		if(defualtImage > 0)
			getResult();
		else
			initGCM();
	}
	@Override
	protected void onDestroy() {
		GCMRegistrar.onDestroy(this);
		super.onDestroy();
	}
	private void initGCM()
	{
		try {
			//GCM 기기 등록 처리.
			GCMRegistrar.checkDevice(this);

			//기기 설정이 올바른지 확인하는 부분.. Manifest.
			GCMRegistrar.checkManifest(this);

			// An empty id means the device is not yet registered. The register call does not wait
			// for a result, so code 2 goes straight on to MainActivity.
			final String registId = GCMRegistrar.getRegistrationId(this);

			if (registId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
				recvEndHandler.sendEmptyMessage(2);
			} else {
				//Push 서버에 ID 등록
				Thread t = new Thread() {
					public void run() {
						jsonStringGCM = communi.regitId(registId);
						regitHandler.sendEmptyMessage(0);

					}
				};
				// The server call runs off the main thread, and its reply reaches regitHandler
				// through the jsonStringGCM field.
				t.start();

			}		
		} catch (Exception e) {
			Log.d("", "error::" + e);
			// TODO 인터넷 사용이 불가능 한 처리
			recvEndHandler.sendEmptyMessage(2);
		}

	}

	/**
	 * Reads the first element of the JSON array. A null reply, the literal text "null" or
	 * malformed JSON skips parsing, yet code 2 is still sent, so MainActivity opens in every case.
	 */
	private Handler regitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (jsonStringGCM != null)
			{
				try {
					if(jsonStringGCM.trim().equals("null") != true)
					{
						Log.i("test2", "asdfwdafhbiwrjtbbioserhg" + jsonStringGCM);
						JSONArray jarray;
						jarray = new JSONArray(jsonStringGCM);

						JSONObject mObject = jarray.getJSONObject(0);

						mData.deviceID = mObject.getInt("DeviceID");		//인덱스 0번으로 데이터가 올 테니 0번으로 세팅.
						int appVer = mObject.getInt("AppVer");
						mData.updateMsg = mObject.getString("NotiMsg");
						// The value is discarded, but a missing ImgVer key throws before
						// saveDeviceId runs.
						mObject.getInt("ImgVer");
						saveDeviceId();
						// The server's AppVer is kept only if mData.update is already true.
						if(mData.update == true)						//업데이트가 필요하다면 최신 버전을 저장한다.
							mData.versionNumber = appVer;
					}
				} catch (JSONException e) {
				}
			}
			recvEndHandler.sendEmptyMessage(2);
		}

	};

	public void saveDeviceId()
	{
		Log.i("test", "device~::" + mData.deviceID);
		// commit writes synchronously on the main thread.
		editor.putInt("deviceId", mData.deviceID);
		editor.commit();
	}
	//로딩 문구 텍스트뷰 셋팅 하는 메소드
	public void getDefaultAlbum()
	{
		loadingTextView = (TextView)findViewById(R.id.intro_loading_textView0);
		loadingTextView.setTypeface(mData.font);
		loadingTextView.setTextColor(0xFF3A3A3A);
		loadingTextView.setText(getResources().getString(R.string.necess_load));		//기본이미지 로딩 중
	}
	//디폴트 앨범 받아오는 메소드
	private void getResult()
	{
		mData.imageURLData.clear();

		if(defualtImage > 0)		//70장
		{
			// Builds URLs numbered 0.jpg through 69.jpg; the other branch builds 0.jpg through
			// 8.jpg.
			for(int i=0; 70 > i; i++)
			{
				imageURLInput urlInput = new imageURLInput("http://www.imagehost.example/kstar/" + (i) + ".jpg", "");
				mData.imageURLData.add(urlInput);
			}
		}
		else			//9장
		{
			for(int i=0; 9 > i; i++)
			{
				imageURLInput urlInput = new imageURLInput("http://www.imagehost.example/kstar/" + (i) + ".jpg", "");
				mData.imageURLData.add(urlInput);
			}
		}
		recvEndHandler.sendEmptyMessage(0);
	}

	private Handler recvEndHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			cnt = 0;

			if(msg.what == 0)
			{
				//받은 url들로 이미지 저장하는 스레드 돌림
				Thread lt = new Thread(new Runnable() {
					@Override
					public void run() {	
						for(int i=0; mData.imageURLData.size() > i ;i++)
						{
							cnt++;
							String url = mData.imageURLData.get(i).getImgUrl();
							// Each file name takes the list index, so index 5 is saved as
							// "기본이미지_5".
							mImgManager.saveImgs(url, "기본이미지_" + i, 0, IntroActivity.this);
							// For example, after the third image the label reads images_load
							// followed by "3/70)". The runnable reads cnt when it runs, so it may
							// show a later count.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (defualtImage > 0) {
										loadingTextView.setText(getResources()
												.getString(R.string.images_load)
												+ cnt + "/70)");
									} else {
										loadingTextView.setText(getResources()
												.getString(R.string.images_load)
												+ cnt + "/9)");
									}

								}
							});

						}
						// Code 1 is sent only after every URL in the list has been processed.
						recvEndHandler.sendEmptyMessage(1);
					}
				});
				lt.start();
			}
			else if(msg.what == 1)
			{
				editor.putBoolean("isFirst", false);
				editor.putInt("defaultExist", defualtImage > 0 ? 2 : 1);		//2: 70장, 1: 9장
				editor.commit();
				// Uses the first URL, so imageURLData must not be empty at this point.
				mDB.saveAlbumData("기본이미지", "기타", mData.imageURLData.get(0).getImgUrl());

				// Clears the flag that onBackPressed checks.
				mData.isLoading = false;
				Intent intent = new Intent(IntroActivity.this,MainActivity.class);
				startActivity(intent);	
				IntroActivity.this.finish();
				// Zero resources turn off the activity transition animation.
				overridePendingTransition(0, 0);
			}
			else
			{
				Intent intent = new Intent(IntroActivity.this,MainActivity.class);
				startActivity(intent);	
				IntroActivity.this.finish();
				overridePendingTransition(0, 0);				
			}
		}

	};

	@Override
	public void onBackPressed() {
		// super is never called, so the back key never closes this screen; during loading it only
		// shows a toast.
		if(mData.isLoading == true)
			Toast.makeText(IntroActivity.this, getResources().getString(R.string.image_loading_now), Toast.LENGTH_LONG).show();
	}
}
