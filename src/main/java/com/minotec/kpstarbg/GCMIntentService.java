/*
 * Handles push messages by refreshing cached album images and then posting a notification.
 * onMessage keeps the context, sets up the database, reads the msg and ver extras and calls
 * getNaver. When the network is up, getNaver runs a worker thread that loads the album list,
 * searches each album name except the default one, and passes each response to getNaverResult.
 * getNaverResult parses the XML, saves up to the first thirty thumbnails and records their URLs.
 * sendNotification then shows one notification that opens MainActivity.
 */
package com.minotec.kpstarbg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.minotec.kpstarbg.adapter.MainGridInfo;
import com.minotec.kpstarbg.manager.Communicator;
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

public class GCMIntentService extends GCMBaseIntentService  
{
	public static String PROJECT_ID = "YOUR_GCM_SENDER_ID";
	
	private Context context;
	
	private Communicator communi = new Communicator();
	
	private NodeList serchList;
	private StaticData mData = StaticData.GetInstance();
	private DBManager mDB = DBManager.GetInstance();
	
	private ImgManager imgManager = new ImgManager();
	private String jsonString = "";
	
	private String title_msg = "";
	private String ver_msg = "";
	
	private Handler ImgHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
		}			
	};
	
	private Handler Handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			ChangeWallpaper.setInitTrue();
		}			
	};
	
	private NetworkManager netManager = NetworkManager.GetInstance();
	private Communicator mCom = new Communicator();
	
	/**
	 * Working copy of the album list, also used as the lock that makes overlapping message runs
	 * take turns.
	 */
	public ArrayList<MainGridInfo> mainAlbumList = new ArrayList<MainGridInfo>();
	
	public GCMIntentService() 
	{
		super(PROJECT_ID);
	}

	@Override
	protected void onRegistered(Context appContext, String registrationId) 
	{

	}

	@Override
	protected void onUnregistered(Context appContext, String registrationId) 
	{


	}

	@Override
	protected void onMessage(Context appContext, Intent intent) 
	{	
		try
		{
			// Kept in a field because getNaver and getImgList use it after onMessage returns.
			context = appContext;
			
			mDB.initDBManager(appContext);
			Log.i("test", "getMessage");
			
			// Other actions keep the previous msg and ver values. Both fields start empty, and a
			// missing extra is empty too, so sendNotification falls back to default text.
			if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) 
			{				
				title_msg = intent.getExtras().getString("msg", "");	
				ver_msg = intent.getExtras().getString("ver", "");
			}
			
			getNaver();
		}
		catch (Exception e) 
		{
		}
	}
	
	public void getImgList()
	{				
		if(mData.isAllImg)
		{
			mData.disWidth = context.getResources().getDisplayMetrics().widthPixels;
			mData.disHeight = context.getResources().getDisplayMetrics().heightPixels;
			
			// Swaps so width is always the shorter side; a reading of 1920x1080 is stored as width
			// 1080 and height 1920.
			if(mData.disWidth > mData.disHeight)
			{
				int tempint = mData.disHeight;
				mData.disHeight = mData.disWidth;
				mData.disWidth = tempint;
			}
			
			
			Thread t = new Thread()
			{
				@Override
				public void run()
				{
				}
			};
			
			t.start();		
		}
	}
	
	private void getUserImgs()
	{					
		Thread t = new Thread()
		{
			@Override
			public void run()
			{	
			}
		};
		
		t.start();
	}

	@Override
	protected void onError(Context appContext, String errorId)
	{
		
	}
	
	
	public void getNaver()
	{
		mData.GCMContext = context;
		
		// Without a connection nothing is fetched and no notification is posted.
		if(netManager.getNetworkStatus(context))
		{
			Thread t = new Thread()
			{
				@Override
				public void run()
				{
					// Messages that arrive close together take turns with the shared list.
					synchronized(mainAlbumList)
					{
						// Loads albums into StaticData, whose list is copied here so the loop
						// iterates its own list under the lock.
						mDB.loadAlubumData();
						mainAlbumList.clear();
						mainAlbumList.addAll(mData.mainAlbumList);
						
						
						for(MainGridInfo mInfo : mainAlbumList)
						{
							String keyword = mInfo.getName();
							
							// The album whose name equals the default_image string is never
							// searched.
							if(!keyword.equals(getResources().getString(R.string.default_image)))
							{
								String resultString = mCom.searchNaver(keyword, 51);					
								getNaverResult(resultString, keyword);
							}
						}
						
						// Posted once after every album has been processed, whether or not any
						// search returned images.
						sendNotification();
					}
				}
			};
			
			t.start();
		}
	}
	
	private void getNaverResult(String resultString, String keyword)
	{
		if(resultString != null && !resultString.equals(""))
		{
			try
			{
				
				ImgManager mImgManager = new ImgManager();
				
				DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();  
				// Entity references stay unexpanded while the response is parsed.
				docBuildFact.setExpandEntityReferences(false);
				DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();  
				
				Document doc = docBuild.parse(new InputSource(new StringReader(resultString)));  
				doc.getDocumentElement().normalize();
				
				serchList = doc.getElementsByTagName("item");
				
				if(serchList != null && !serchList.equals(""))
				{				
					for(int i = 0; i < serchList.getLength(); i++) 
					{
						// Only items with index below 30 are saved; later items are passed over
						// without work.
						if(i<30)
						{
							Node itemNode = serchList.item(i);
							
							if(itemNode.getNodeType() == Node.ELEMENT_NODE) 
							{   						    					     
								Element itemElmnt = (Element) itemNode;						
								Element thumbnailElmnt = ((Element)itemElmnt.getElementsByTagName("thumbnail").item(0));
								
								// The image URL is the query value after '=' in the thumbnail link
								String imgUrl = thumbnailElmnt.getFirstChild().getNodeValue();
								// A link with nothing after '=' is skipped.
								String[] splitImgUrl = imgUrl.split("=");						
								if(splitImgUrl.length < 2) continue;
								// Files are named keyword_i after the item's index, so a skipped
								// item leaves a gap in the numbering.
								mImgManager.saveImgs(splitImgUrl[1], keyword+"_"+i,  0, mData.GCMContext);
								mDB.checkAndSaveSetData("albumImageURL_"+keyword, splitImgUrl[1]);	
							}
						}
					}
				}
			}	
			catch(Exception e)
			{
				
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void sendNotification() 
	{
		String titleMsg;
		
		// title_msg and ver_msg hold what the latest message set, so a message that arrives during
		// a long run can change the text shown here.
		if(title_msg.equals("")) 
		{
			titleMsg = getString(R.string.app_name);
		}
		else 
		{
			titleMsg = title_msg;
		}
		
		String varMsg;
		
		if(ver_msg.equals("")) 
		{
			varMsg = getString(R.string.notiMsg);
		}
		else 
		{
			varMsg = ver_msg;
		}
        
		
        NotificationManager notifier = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);		     
        Notification notify = new Notification(R.drawable.ic_launcher, titleMsg, System.currentTimeMillis());		      

        Intent intent3 = new Intent(this, MainActivity.class);
        
        intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        
        PendingIntent pender = PendingIntent.getActivity(this, 0, intent3, 0);		   

        notify.setLatestEventInfo(this, titleMsg, varMsg, pender);
		   
        notify.flags |= Notification.FLAG_AUTO_CANCEL; 		   
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);		
        notify.sound = notification;	

        // Android's pattern format: wait 200 ms, vibrate 200 ms, then pause 300 ms.
        long[] vibrate = {200,200,300}; 
        notify.vibrate = vibrate; 		    
        // The fixed id 1 means each new notification replaces the previous one instead of adding
        // another.
        notifier.notify(1, notify);    
	}
}
