package com.galsavio.login;

import android.graphics.drawable.Drawable;

public class Icon {
	private Drawable iId;
	private String iName;
	private String  num = "0";
	public Icon(Drawable id, String name) {
		iId = id;
		iName = name;
	}
	
	
	public String getNum() {
		return num;
	}


	public void setNum(String num) {
		this.num = num;
	}


	public Drawable getiId() {
		return iId;
	}
	public void setiId(Drawable iId) {
		this.iId = iId;
	}
	public String getiName() {
		return iName;
	}
	public void setiName(String iName) {
		this.iName = iName;
	}
	
	
}
