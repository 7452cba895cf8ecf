package com.minotec.kpstarbg.manager;

/**
 * One picture of the album being browsed: its index in the list and its url.
 */
public class Image {
	private int index;
	private String url;

	public Image(int index, String url) {
		this.index = index;
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
