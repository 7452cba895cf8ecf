/*
 * Binds grid cells that each show one saved favorite image, read from the app's private file named
 * "favor_" plus the item's id. Every cell gets the row height passed to the constructor, and
 * Picasso loads and scales the image into the cell's ImageView.
 */
package com.minotec.kpstarbg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minotec.kpstarbg.R;
import com.minotec.kpstarbg.bitmap.ImageFetcher;
import com.minotec.kpstarbg.manager.DBManager;
import com.minotec.kpstarbg.manager.StaticData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavorGridGroupAdapter extends ArrayAdapter<Object>{

	public LayoutInflater vi = null;
	private ArrayList<FavorInfo> items;
	private Context context = null;
	private String whiteColor = "#ffffff";
	private int type;
	private int height;
	StaticData mData = StaticData.GetInstance();
	DBManager mDB = DBManager.GetInstance();

	private ImageFetcher mImageFetcher;
	public FavorGridGroupAdapter(Context context, int textViewResourceId, ArrayList getItems, LayoutInflater getInflacter, int type, int height) {
		super(context, textViewResourceId, getItems);
		this.vi = getInflacter;
		this.context = context;
		this.height = height;
		this.type = type;
		// Points at the same list given to the superclass, so the positions getView reads match
		// the count the adapter reports.
		this.items = getItems;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final FavorInfo info;
		if (v == null) {
			v = vi.inflate(R.layout.model_select_image_group, null);
		}

		info = items.get(position);
		RelativeLayout layout = (RelativeLayout)v.findViewById(R.id.image_layout);
		AbsListView.LayoutParams param1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height);
		layout.setLayoutParams(param1);
		
		ImageView img = (ImageView)v.findViewById(R.id.image_imageView);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A width of 0 makes Picasso keep the aspect ratio while scaling to a height of
		// calWidth(240), 360 px on a 1080-wide screen; the file: URL points into the app's files
		// directory.
		Picasso.with(context).load("file://" + context.getFileStreamPath("favor_"+info.getfId())).resize(0, calWidth(240)).into(img);
		return v;
	}
	private int calWidth(int getwidth){
		return mData.disWidth * getwidth / 720;
	}
}
