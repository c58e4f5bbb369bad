/*
 * Holds one extension request as text: project name, transaction number, construction content,
 * district, road, xzbg, the four boundaries, a statement of circumstances, the requested extension
 * time, a combined start-and-end time, the legal representative and ssr. Field declarations are
 * interleaved with accessors rather than grouped. Every value, times included, is stored as an
 * unparsed String.
 */
package com.galsavio.ghj.domain;

// 延期申请实体
public class Db_sehngqing {
	
	/**
	 * This is the only constructor, so every field starts null and is filled through the setters.
	 */
	public Db_sehngqing() {
		super();
	}

	private  String projectname;
	
	 public  String getProjectname() {
		return projectname;
	}

	public  void setProjectname(String projectname) {
		this.projectname = projectname;
	}

	  public  String getDh() {
		return dh;
	}

	public  void setDh(String dh) {
		this.dh = dh;
	}

	public  String getJsnr() {
		return jsnr;
	}

	public  void setJsnr(String jsnr) {
		this.jsnr = jsnr;
	}
	private String dh;  // 办理流水号
   private  String jsnr;  //建设内容--------------------------关键字
   
   private  String qu;   //区
   
   private  String lu;   //路
   
   private  String xzbg;   //行政办高
   
   private  String east;   //东至
   
   private  String south;   //南至
   
   private  String west;   //西至
   
   private  String north;   //北至

public  String getQu() {
	return qu;
}

public  void setQu(String qu) {
	this.qu = qu;
}

public  String getLu() {
	return lu;
}

public  void setLu(String lu) {
	this.lu = lu;
}

public  String getEast() {
	return east;
}

public  void setEast(String east) {
	this.east = east;
}

public  String getSouth() {
	return south;
}

public  void setSouth(String south) {
	this.south = south;
}

public  String getWest() {
	return west;
}

public  void setWest(String west) {
	this.west = west;
}

public  String getNorth() {
	return north;
}

public  void setNorth(String north) {
	this.north = north;
}

public  String getXzbg() {
	return xzbg;
}

public  void setXzbg(String xzbg) {
	this.xzbg = xzbg;
}
   
////----------------------关键字
   private  String qksm; //情况说明

public  String getQksm() {
	return qksm;
}

public  void setQksm(String qksm) {
	this.qksm = qksm;
}

/**
 * The requested extension time is plain text; nothing here checks its format or compares it with
 * str.
 */
private  String sj; // 申批延期时间

public  String getSj() {
	return sj;
}

public  void setSj(String sj) {
	this.sj = sj;
}

/**
 * Start and end time share one String, and this class never splits or checks it.
 */
private  String str; // 开始与结束时间

public  String getStr() {
	return str;
}

public  void setStr(String str) {
	this.str = str;
}

private  String fddbr; //法定代表人

public  String getFddbr() {
	return fddbr;
}

public  void setFddbr(String fddbr) {
	this.fddbr = fddbr;
}
private  String ssr; 

public  String getSsr() {
	return ssr;
}

public  void setSsr(String ssr) {
	this.ssr = ssr;
}
   
   

}
