package com.minotec.kpstarbg.adapter;

/**
 * One settings group: its title and the index of the option chosen in it.
 */
public class SettingTitleInfo 
{
	private String title;
	private int item;

	public SettingTitleInfo(String title, int selectedItem) 
	{
		this.title = title;
		this.item = selectedItem;
	}

	public String getTitle() 
	{
		return title;
	}

	public int getItem() 
	{
		return item;
	}

	public void setItem(int item) 
	{
		this.item = item;
	}
}
