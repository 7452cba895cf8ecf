/*
 * Holds a favorite's id, name and image URL, set once in the constructor; the id names its stored
 * image file.
 */
package com.minotec.kpstarbg.adapter;

public class FavorInfo {
	private String fId;
	private String fName;
	private String fImgUrl;
	
	public FavorInfo(String fId, String fName, String fImgUrl) {
		this.fId = fId;
		this.fName = fName;
		this.fImgUrl = fImgUrl;
	}

	public String getfId() {
		return fId;
	}

	public String getfName() {
		return fName;
	}
	public String getfImgUrl() {
		return fImgUrl;
	}

}
