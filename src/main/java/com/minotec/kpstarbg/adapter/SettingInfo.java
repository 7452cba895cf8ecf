/*
 * Holds one settings option's display name, set once.
 */
package com.minotec.kpstarbg.adapter;

public class SettingInfo 
{
	private String name;


	public SettingInfo(String title) 
	{
		
		name = title;
	}


	public String getName() 
	{
		return name;
	}

}
