/*
 * Binds grid cells that each show one image loaded from a URL by Picasso, with every cell sized to
 * the fixed height given to the constructor.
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
import com.minotec.kpstarbg.manager.StaticData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelectAlbumGridGroupAdapter extends ArrayAdapter<Object>{

	public LayoutInflater vi = null;
	private ArrayList<SelectAlbumGridGroupInfo> items;
	private Context context = null;
	private String whiteColor = "#ffffff";
	private int type;
	private int height;
	StaticData mData = StaticData.GetInstance();

	public SelectAlbumGridGroupAdapter(Context context, int textViewResourceId, ArrayList getItems, LayoutInflater getInflacter, int type, int height) {
		super(context, textViewResourceId, getItems);
		this.vi = getInflacter;
		this.context = context;
		this.height = height;
		this.type = type;
		this.items = getItems;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		SelectAlbumGridGroupInfo info;
		// Inflated views are reused, so only the cell size and the image are bound again for each
		// position.
		if (v == null) {
			v = vi.inflate(R.layout.model_select_image_group, null);
		}

		info = items.get(position);
		RelativeLayout layout = (RelativeLayout)v.findViewById(R.id.image_layout);
		AbsListView.LayoutParams param1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height);
		layout.setLayoutParams(param1);

		ImageView img = (ImageView)v.findViewById(R.id.image_imageView);
		String url = info.getUrl();
		// A width of 0 makes Picasso keep the aspect ratio and scale the image to the cell height,
		// so a 300 px cell gets images 300 px high.
		Picasso.with(context).load(url).resize(0, height).into(img);
		return v;
	}
	private int calWidth(int getwidth){
		// Scales from the 720-pixel design: calWidth(240) on a 1080-wide screen gives 360.
		return mData.disWidth * getwidth / 720;
	}
}
