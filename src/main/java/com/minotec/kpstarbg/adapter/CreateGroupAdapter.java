/*
 * Feeds an expandable list whose group rows are category headers and whose child rows are item
 * names, both read from the lists given to the constructor. The list view reads counts and IDs
 * through the getter overrides, then binds rows in getGroupView and getChildView, which reuse
 * inflated views through a ViewHolder kept in each view's tag. Sizes, paddings and text sizes are
 * scaled from a 720-pixel-wide design by calWidth, using the screen size and font from the shared
 * StaticData instance.
 */
package com.minotec.kpstarbg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotec.kpstarbg.R;
import com.minotec.kpstarbg.manager.StaticData;

import java.util.ArrayList;

public class CreateGroupAdapter extends BaseExpandableListAdapter{
	
	// 생성자로 부터 전달된 값을 저장할 ArrayList
	private ArrayList<CreateGroupTitleInput> groupList = null;
	/**
	 * Must hold one inner list per entry of groupList, in the same order, because getChildrenCount
	 * and getChild index it by group position.
	 */
	private ArrayList<ArrayList<CreateGroupInfo>> childList = null;
	private LayoutInflater inflater = null;
	/**
	 * Reassigned on every bind, so it only points at the holder of the row bound last; each view
	 * keeps its own holder in its tag.
	 */
	private ViewHolder viewHolder = null;
	StaticData mData = StaticData.GetInstance();
	
	// 생성자
	public CreateGroupAdapter(Context c, ArrayList<CreateGroupTitleInput> groupList,
			ArrayList<ArrayList<CreateGroupInfo>> childList) {
		inflater = LayoutInflater.from(c);
		this.groupList = groupList;
		this.childList = childList;
	}
	
	// 그룹 카테고리 이름을 반환한다.
	@Override
	public String getGroup(int groupPosition) {
		// Returns the raw category text; getGroupView swaps some values for string resources when
		// it displays them.
		return groupList.get(groupPosition).getCategory();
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

		// A new header is inflated with the parent for its layout parameters but not attached, and
		// its looked-up views are cached in the tag so later binds skip findViewById.
		if (v == null) {
			
			viewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.model_create_group, parent, false);
			viewHolder.groupNameTextView = (TextView) v
					.findViewById(R.id.model_rss_category_textView0);
			viewHolder.groupMainLayout = (LinearLayout) v
					.findViewById(R.id.model_rss_category_layout);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		// The color is set in both branches on every bind, so a reused header never keeps the
		// color of its earlier expanded state.
		if (isExpanded) // 그룹이 펼쳐졌을때 font color
			viewHolder.groupNameTextView.setTextColor(0xFF1E78FE);
		else
			// 그룹이 닫혔을때 font color
			viewHolder.groupNameTextView.setTextColor(Color.GRAY);
		viewHolder.groupNameTextView.setTypeface(mData.font);
		// Pixel size: calWidth(33) on a 1080-wide display gives 49 px.
		viewHolder.groupNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(33));
		// The raw category is shown first and stays when none of the fixed labels below match.
		viewHolder.groupNameTextView.setText(getGroup(groupPosition));
		
		// Each known Korean category value is replaced by its string resource, while the stored
		// data keeps the fixed text.
		if(getGroup(groupPosition).equals("남자 아이돌")){
			viewHolder.groupNameTextView.setText(v.getResources().getString(R.string.boy_group));
		}else if(getGroup(groupPosition).equals("여자 아이돌")){
			viewHolder.groupNameTextView.setText(v.getResources().getString(R.string.girl_group));
		}else if(getGroup(groupPosition).equals("남자 가수")){
			viewHolder.groupNameTextView.setText(v.getResources().getString(R.string.male_singers));
		}else if(getGroup(groupPosition).equals("여자 가수")){
			viewHolder.groupNameTextView.setText(v.getResources().getString(R.string.songstress));
		}else if(getGroup(groupPosition).equals("남자 연예인")){
			viewHolder.groupNameTextView.setText(v.getResources().getString(R.string.m_enter));
		}else if(getGroup(groupPosition).equals("여자 연예인")){
			viewHolder.groupNameTextView.setText(v.getResources().getString(R.string.w_enter));
		}else if(getGroup(groupPosition).equals("풍경배경 이미지")){
			viewHolder.groupNameTextView.setText(v.getResources().getString(R.string.landscape_photo));
		}
		// Header height follows screen width: calWidth(100) on a 1080-wide screen gives 150 px,
		// and the left padding of 75 gives 112 after integer truncation.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calWidth(100));
		viewHolder.groupMainLayout.setLayoutParams(lp);
		viewHolder.groupNameTextView.setPadding(calWidth(75), 0, 0, 0);
		return v;
	}

	// 자식뷰 각각의 ROW
	@Override
	public CreateGroupInfo getChild(int groupPosition, int childPosition) {		
		// Throws IndexOutOfBoundsException if either position is past the end of its list.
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
					.inflate(R.layout.model_create_group_child, null);
			viewHolder.childNameTextView = (TextView) v
					.findViewById(R.id.model_rss_group_textView0);
			viewHolder.childMainLayout = (LinearLayout) v
					.findViewById(R.id.model_rss_group_layout);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		viewHolder.childNameTextView.setTypeface(mData.font);
		viewHolder.childNameTextView.setTextColor(0xFF3A3A3A);
		viewHolder.childNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, calWidth(27));
		viewHolder.childNameTextView.setPadding(calWidth(75), 0, 0, 0);
		viewHolder.childNameTextView.setText(getChild(groupPosition, childPosition).getName());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calWidth(80));
		viewHolder.childMainLayout.setLayoutParams(lp);
		viewHolder.childMainLayout.setBackgroundResource(R.drawable.btn_list_selector2);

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
	 * One holder type serves both row kinds: header views fill the group fields and child views
	 * fill the child fields, leaving the others null.
	 */
	class ViewHolder{
		public TextView groupNameTextView;
		public LinearLayout groupMainLayout;
		public TextView childNameTextView;
		public LinearLayout childMainLayout;
	}
	public int calHeight(int geheight){
		// Scales a height from a 1280-pixel design, multiplying first so precision is kept until
		// the integer division truncates: calHeight(100) on a 1920-high screen gives 150.
		return mData.disHeight * geheight / 1280;
	}
	public int calWidth(int getWidth){
		// Scales a width the same way from a 720-pixel design: calWidth(80) on a 1080-wide screen
		// gives 120.
		return mData.disWidth * getWidth / 720;
	}
}
