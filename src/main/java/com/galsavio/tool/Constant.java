/*
 * Holds shared settings: the PDF subfolder path and the mutable CAMEIA_NUM count.
 */
package com.galsavio.tool;

/**
 * 属性声明
 * */
public class Constant {
	/** pdf所存储的固定目录 */
	public static final String pdf_Path = "/ydgh/pdfPath/";
	
	public static int CAMEIA_NUM = 6;
	
}
