/*
 * Feeds an expandable settings list whose group rows are section titles and whose child rows are
 * option names with a marker column. The list view reads counts and IDs through the getter
 * overrides and binds rows in getGroupView and getChildView, reusing views through a ViewHolder
 * kept in each view's tag. The marked option is the child whose position equals the item stored on
 * the first group, and all sizes are scaled from a 720-pixel-wide design by calWidth.
 */
package com.minotec.kpstarbg.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotec.kpstarbg.R;
import com.minotec.kpstarbg.manager.StaticData;

import java.util.ArrayList;

public class SettingAdapter extends BaseExpandableListAdapter{
	
	// 생성자로 부터 전달된 값을 저장할 ArrayList
	private ArrayList<SettingTitleInfo> groupList = null;
	/**
	 * Needs one inner list per group, in the same order as groupList, since child lookups index it
	 * by group position.
	 */
	private ArrayList<ArrayList<SettingInfo>> childList = null;
	private LayoutInflater inflater = null;
	/**
	 * Reassigned on every bind, so it only points at the last row's holder; each view carries its
	 * own in its tag.
	 */
	private ViewHolder viewHolder = null;
	StaticData mData = StaticData.GetInstance();
	
	// 생성자
	public SettingAdapter(Context c, ArrayList<SettingTitleInfo> groupList,
			ArrayList<ArrayList<SettingInfo>> childList) {
		inflater = LayoutInflater.from(c);
		this.groupList = groupList;
		this.childList = childList;
	}
	
	// 그룹 정보를 반환한다.
	@Override
	public SettingTitleInfo getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}
	
	// 그룹 사이즈를 반환한다.
	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	// 그룹 ID 를 반환한다.
	@Override
	public long getGroupId(int groupPosition) {
		// IDs are the positions themselves, which hasStableIds reports as stable.
		return groupPosition;
	}

	// 그룹뷰 각각의 ROW
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View v = convertView;

		// Side padding is set only when the view is inflated; reused views keep it from then on.
		if (v == null) {
			
			viewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.model_setting_title, parent, false);
			v.setPadding(calWidth(20), 0, calWidth(20), 0);
			viewHolder.groupTitleTextView = (TextView) v
					.findViewById(R.id.model_setting_title_textView0);
			viewHolder.groupMainLayout = (LinearLayout) v
					.findViewById(R.id.model_setting_title_layout);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		viewHolder.groupTitleTextView.setTypeface(mData.font);
		viewHolder.groupTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(32));
		viewHolder.groupTitleTextView.setTextColor(0xFF3A3A3A);
		viewHolder.groupTitleTextView.setText(getGroup(groupPosition).getTitle());
		// On a 1080-wide screen the title row is calWidth(106) = 159 px high, and the title sits
		// calWidth(40) = 60 px below its top.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calWidth(106));
		viewHolder.groupMainLayout.setLayoutParams(lp);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.topMargin = calWidth(40);
		viewHolder.groupTitleTextView.setLayoutParams(lp1);
		
		return v;
	}

	// 자식뷰 각각의 ROW
	@Override
	public SettingInfo getChild(int groupPosition, int childPosition) {		
		// Throws IndexOutOfBoundsException when a position is past the end of its list.
		return childList.get(groupPosition).get(childPosition);
	}

	// 자식뷰 각각의 ROW 갯수 
	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	// 자식뷰 각 ROW ID 지정
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 자식뷰 각 ROW
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		View v = convertView;

		if (v == null) {
			viewHolder = new ViewHolder();
			v = inflater
					.inflate(R.layout.model_setting, null);
			v.setPadding(calWidth(20), 0, calWidth(20), 0);
			viewHolder.childNameTextView = (TextView) v
					.findViewById(R.id.model_setting_textView0);
			viewHolder.childCehckStateTextView = (TextView) v
					.findViewById(R.id.model_setting_textView1);
			viewHolder.childMainLayout = (LinearLayout) v
					.findViewById(R.id.model_setting_layout);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		viewHolder.childNameTextView.setTypeface(mData.font);
		viewHolder.childNameTextView.setTextColor(0xFF3A3A3A);
		viewHolder.childNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(27));
		viewHolder.childNameTextView.setText(getChild(groupPosition, childPosition).getName());
		viewHolder.childCehckStateTextView.setTypeface(mData.font);
		viewHolder.childCehckStateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(27));
		// The marker is hidden first on every bind so a reused row never keeps it; INVISIBLE
		// rather than GONE keeps its column width.
		viewHolder.childCehckStateTextView.setVisibility(View.INVISIBLE);
		// The position is read from the first group's getItem(), whichever group this child
		// belongs to.
		if(groupList.get(0).getItem() == childPosition){
			viewHolder.childCehckStateTextView.setVisibility(View.VISIBLE);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calWidth(80));
		viewHolder.childMainLayout.setLayoutParams(lp);
		viewHolder.childMainLayout.setBackgroundResource(R.drawable.setting_list_selector_child);


		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		viewHolder.childNameTextView.setGravity(Gravity.CENTER);
		viewHolder.childNameTextView.setPadding(calWidth(80), 0, 0, 0);
		// The marker column is a fixed calWidth(80), which is 120 px on a 1080-wide screen.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(calWidth(80), LinearLayout.LayoutParams.MATCH_PARENT);
		viewHolder.childCehckStateTextView.setLayoutParams(lp1);
		viewHolder.childCehckStateTextView.setGravity(Gravity.CENTER);
		return v;
	}

	public boolean hasStableIds() 
	{
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}
	/**
	 * Shared by both row kinds: title views fill the group fields and option views the child
	 * fields, leaving the rest null.
	 */
	class ViewHolder{
		public TextView groupTitleTextView;
		public LinearLayout groupMainLayout;
		public TextView childNameTextView;
		public TextView childCehckStateTextView;
		public LinearLayout childMainLayout;
	}
	public int calHeight(int geheight){
		// Scales a height from a 1280-pixel design with truncating integer division:
		// calHeight(100) on a 1920-high screen gives 150.
		return mData.disHeight * geheight / 1280;
	}
	public int calWidth(int getWidth){
		// Width counterpart over 720 pixels: calWidth(27) on a 1080-wide screen gives 40, cut down
		// from 40.5.
		return mData.disWidth * getWidth / 720;
	}
}
