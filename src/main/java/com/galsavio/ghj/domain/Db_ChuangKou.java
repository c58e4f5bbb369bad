/*
 * Plain holder for a service window's id and name, plus a selected flag that list screens can
 * toggle; the fields start as null or false.
 */
package com.galsavio.ghj.domain;

// 办理窗口实体
public class Db_ChuangKou {

	private String ck_id;// 窗口id
	private String ck_name;// 窗口名称
	private boolean select;// 是否选中

	public String getCk_id() {
		return ck_id;
	}

	public void setCk_id(String ck_id) {
		this.ck_id = ck_id;
	}

	public String getCk_name() {
		return ck_name;
	}

	public void setCk_name(String ck_name) {
		this.ck_name = ck_name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
