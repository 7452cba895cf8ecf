package com.minotec.kpstarbg.adapter;

/**
 * One keyword row of the album creation list and the category it belongs to.
 */
public class CreateGroupInfo {
	private String name;
	private String category;

	public CreateGroupInfo(String name, String category) {
		this.name = name;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}
}
