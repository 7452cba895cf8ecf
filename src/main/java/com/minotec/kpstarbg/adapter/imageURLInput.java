package com.minotec.kpstarbg.adapter;

/**
 * One searched image: the image url and the thumbnail link it was taken from.
 */
public class imageURLInput {
	private String imgUrl;
	private String thumbnailUrl;

	public imageURLInput(String imgUrl, String thumbnailUrl) {
		this.imgUrl = imgUrl;
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
