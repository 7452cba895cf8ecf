/*
 * Holds one grid cell's group name, category and album image URL; only the URL can change later,
 * and the new value shows the next time the cell is bound.
 */
package com.minotec.kpstarbg.adapter;

public class MainGridInfo {
	private String name;

	private String category;

	private String albumImgUrl;


	public MainGridInfo(String name, String category, String albumImgUrl) {
		this.name = name;
		this.category = category;
		this.albumImgUrl = albumImgUrl;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}
	
	public void setAlbumImgUrl(String img){
		this.albumImgUrl = img;
	}
	
	public String getAlbumImgUrl(){
		return albumImgUrl;
	}

}
