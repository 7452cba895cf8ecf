package com.minotec.kpstarbg;

/**
 * A search result full screen: PictureDetailActivity paging through mData.photoListData, whose
 * oUrl is the full picture.
 */
public class SearchDetailActivity extends PictureDetailActivity {

	@Override
	protected String getImgUrl(int position) {
		return mData.photoListData.get(position).getOUrl();
	}

	@Override
	protected int getListCount() {
		return mData.photoListData.size();
	}
}
