/*
 * Immutable entry in the service-guide tree. The string isparent, "yes" or "no", decides whether
 * the entry opens a sub-list or a page at url.
 */
package com.galsavio.ghj.domain;

// 办事指南条目实体
public class Db_banshi {

	private String id;// 条目id
	private String text;// 条目名称
	private String isparent;// yes:有下级 no:指南页面
	private String url;// 指南页面地址

	public Db_banshi(String id, String text, String isparent, String url) {
		super();
		this.id = id;
		this.text = text;
		this.isparent = isparent;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getIsparent() {
		return isparent;
	}

	public String getUrl() {
		return url;
	}

}
