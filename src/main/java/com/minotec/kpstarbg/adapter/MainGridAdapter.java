/*
 * Binds grid cells for named groups, where an item with an empty name stands for the cell that
 * shows an add button instead of content. Named cells show the name, a category label mapped to
 * string resources for six fixed categories, and an album image loaded by Picasso from its URL.
 * Because views are reused, each branch resets the visibility, text size, alignment and image it
 * touches, so a cell shows nothing left over from the item it drew before.
 */
package com.minotec.kpstarbg.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotec.kpstarbg.R;
import com.minotec.kpstarbg.manager.StaticData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainGridAdapter extends ArrayAdapter<Object>{

	public LayoutInflater vi = null;
	private ArrayList<MainGridInfo> items;
	private Context context = null;
	private int type;
	private int height;
	StaticData mData = StaticData.GetInstance();
	public MainGridAdapter(Context context, int textViewResourceId, ArrayList getItems, LayoutInflater getInflacter, int type, int height) {
		super(context, textViewResourceId, getItems);
		this.vi = getInflacter;
		this.context = context;
		this.height = height;
		this.type = type;
		this.items = getItems;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		MainGridInfo p;
		// The cell layout is inflated once per view and reused, and the views below are looked up
		// again on each bind.
		if (v == null) {
			v = vi.inflate(R.layout.model_image_group, null);
		}

		p = items.get(position);
		RelativeLayout layout = (RelativeLayout)v.findViewById(R.id.image_layout);
		AbsListView.LayoutParams param1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height);
		layout.setLayoutParams(param1);

		
		FrameLayout contentsLayout = (FrameLayout)v.findViewById(R.id.image_contents_layout);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		contentsLayout.setLayoutParams(lp);
		TextView addBtn = (TextView)v.findViewById(R.id.image_add_layout);
		// Name and album URL must be non-null, since equals is called on both; an empty name picks
		// the add-button branch.
		if(!p.getName().equals("")){
			contentsLayout.setVisibility(View.VISIBLE);
			addBtn.setVisibility(View.GONE);
			LinearLayout nametec = (LinearLayout)v.findViewById(R.id.image_linearLayout);
			// The label strip fills the bottom third of the cell: with height 300 it is 100 px
			// tall, with a top margin of 300*2/3-20 = 180 px.
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height*1/3);
			param2.setMargins(0, height*2/3-20, 0, 5);
			nametec.setLayoutParams(param2);
			nametec.setBackgroundColor(0xc0ffffff);
			TextView groupName = (TextView) v.findViewById(R.id.image_textView0);
			TextView imgCount = (TextView) v.findViewById(R.id.image_textView1);
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			ImageView img = (ImageView)v.findViewById(R.id.image_imageView);
			img.setLayoutParams(lp2);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			groupName.setText(p.getName());
			// The raw category shows first and stays when it matches none of the six labels below.
			imgCount.setText(p.getCategory());
			if(p.getCategory().equals("남자 아이돌")){
				imgCount.setText(v.getResources().getString(R.string.boy_group));
			}else if(p.getCategory().equals("여자 아이돌")){
				imgCount.setText(v.getResources().getString(R.string.girl_group));
			}else if(p.getCategory().equals("남자 가수")){
				imgCount.setText(v.getResources().getString(R.string.male_singers));
			}else if(p.getCategory().equals("여자 가수")){
				imgCount.setText(v.getResources().getString(R.string.songstress));
			}else if(p.getCategory().equals("남자 연예인")){
				imgCount.setText(v.getResources().getString(R.string.m_enter));
			}else if(p.getCategory().equals("여자 연예인")){
				imgCount.setText(v.getResources().getString(R.string.w_enter));
			}
			groupName.setTextColor(0xff444444);
			imgCount.setTextColor(0xff666666);
			// The default-image item is recognised by its name matching the default_image string,
			// and gets its own title and hint text in a smaller, right-aligned style.
			if(p.getName().equals(v.getResources().getString(R.string.default_image))){
				groupName.setText(v.getResources().getString(R.string.default_wllpaper_image));
				imgCount.setText(v.getResources().getString(R.string.press_alert));
				// setTextSize without a unit takes scaled pixels (sp).
				imgCount.setTextSize(7);
				imgCount.setGravity(Gravity.RIGHT);
			}else{
				// A recycled default-image cell gets the layout's size and alignment back.
				imgCount.setTextSize(12);
				imgCount.setGravity(Gravity.LEFT);
			}

			// An empty URL cancels the load a recycled view may still wait for and shows no image.
			if(!p.getAlbumImgUrl().equals("")){
				Picasso.with(context).load(p.getAlbumImgUrl()).resize(0, calWidth(240)).into(img);
			}else{
				Picasso.with(context).cancelRequest(img);
				img.setImageDrawable(null);
			}
		}else{
			// The placeholder keeps the same cell height but shows only the add button.
			contentsLayout.setVisibility(View.GONE);
			addBtn.setVisibility(View.VISIBLE);
		}
		return v;
	}
	private int calWidth(int getwidth){
		// Scales a width from a 720-pixel design with truncating integer division: 240 on a
		// 1080-wide screen gives 360.
		return mData.disWidth * getwidth / 720;
	}
}
