/*
 * Holds one grid item: a drawable, a display name, and a count kept as a string that starts at "0"
 * until setNum changes it.
 */
package com.galsavio.login;

import android.graphics.drawable.Drawable;

public class Icon {
	private Drawable image;
	private String iName;
	/**
	 * Kept as text, so callers can display it directly without formatting.
	 */
	private String  num = "0";
	public Icon(Drawable image, String name) {
		this.image = image;
		iName = name;
	}
	
	
	public String getNum() {
		return num;
	}


	public void setNum(String num) {
		this.num = num;
	}


	public Drawable getImage() {
		return image;
	}
	public void setImage(Drawable image) {
		this.image = image;
	}
	public String getiName() {
		return iName;
	}
	public void setiName(String iName) {
		this.iName = iName;
	}
	
	
}
