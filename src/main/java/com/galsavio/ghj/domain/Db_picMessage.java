/*
 * Mutable holder for a submitted attachment. DownLoadService builds the download address from id
 * and names the saved file from templateid and purename.
 */
package com.galsavio.ghj.domain;

// 已提交材料的附件信息
public class Db_picMessage {

	private String id;// 文件id
	private String templateid;// 材料模板id
	private String purename;// 文件名

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTemplateid() {
		return templateid;
	}

	public void setTemplateid(String templateid) {
		this.templateid = templateid;
	}

	public String getPurename() {
		return purename;
	}

	public void setPurename(String purename) {
		this.purename = purename;
	}

}
