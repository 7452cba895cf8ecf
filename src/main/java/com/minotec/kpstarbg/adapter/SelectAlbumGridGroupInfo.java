/*
 * Holds an image URL and a second URL, oUrl, which stays an empty string when the one-argument
 * constructor is used.
 */
package com.minotec.kpstarbg.adapter;

public class SelectAlbumGridGroupInfo {
	private String url;
	private String oUrl = "";
	
	public SelectAlbumGridGroupInfo(String url) {
		this.url = url;
	}
	
	public SelectAlbumGridGroupInfo(String url,String oUrl) {
		this.url = url;
		this.oUrl = oUrl;
	}

	public String getUrl() {
		return url;
	}
	public String getOUrl(){
		return oUrl;
	}

}
