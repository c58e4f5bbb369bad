/*
 * Mutable entry in the common-forms tree shown by TableAdapter. An isparent of "yes" opens a
 * sub-list; "no" marks a form file identified by fileid.
 */
package com.galsavio.ghj.domain;

// 常用表格条目实体
public class Db_tablecontent {

	private String id;// 条目id
	private String text;// 条目名称
	private String isparent;// yes:有下级 no:表格文件
	private String fileid;// 表格文件id

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIsparent() {
		return isparent;
	}

	public void setIsparent(String isparent) {
		this.isparent = isparent;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

}
