/*
 * Photo entry holding capture time, thumbnail and path. The path defaults to "default", so an
 * entry built with no arguments stands for the grid's add cell.
 */
package com.galsavio.ghj.processReporting;

import android.graphics.Bitmap;

/**
 * 照片条目。无参构造得到名为 "default"、没有图片的条目，即照片网格里的"添加"格
 */
public class ImageItem {

	private String imageTime;// 拍摄时间
	private Bitmap source;// 缩略图
	/**
	 * Compare against "default" to tell the add cell from a real photo; setImageName can turn
	 * either one into the other.
	 */
	private String imageName = "default";// 图片路径
	private int position;// 所属材料的序号

	public ImageItem() {
	}

	public ImageItem(String imageTime, Bitmap source, String imageName) {
		super();
		this.imageTime = imageTime;
		this.source = source;
		this.imageName = imageName;
	}

	public Bitmap getSource() {
		return source;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
