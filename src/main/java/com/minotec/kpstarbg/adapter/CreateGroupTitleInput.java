package com.minotec.kpstarbg.adapter;

/**
 * Category name for one group row, fixed once constructed.
 */
public class CreateGroupTitleInput 
{
	//카테고리 이름
	private String CategoryName;
	
	//생성자. 객체 생성시 해당 데이터를 전부 넣어서 객체를 생성합니다.
	public CreateGroupTitleInput(String category) 
	{		
		CategoryName = category;
	}

	// 카테고리 변수값
	public String getCategory() 
	{
		return CategoryName;
	}
}
