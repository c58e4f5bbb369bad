/*
 * Serializable holder for a project's public notices, so it can be put in an intent extra or
 * bundle. It records the project and the people involved, then four notice kinds: start,
 * completion, and first and second site supervision. Each kind has its own id and time. The four
 * id fields begin as the empty string rather than null, so callers can compare them with ""
 * without a null check.
 */
package com.galsavio.ghj.domain;

import java.io.Serializable;

/**
 * 公示实体。四个公示id为 "" 表示该类公示尚无记录
 */
public class Db_notice implements Serializable {

	private String id;// 公示id
	private String projectid;// 项目id
	private String projectName;// 项目名称
	private String residentialName;// 建设单位
	private String username;// 登记人
	private String adminName;// 经办人
	private String adminPhone;// 经办人电话
	/**
	 * The empty default means no notice of this kind exists yet. Passing null to the setter
	 * replaces that default, after which a null check is needed as well.
	 */
	private String startpublicid = "";// 开工公示id
	private String endpublicid = "";// 竣工公示id
	private String sceneonepublicid = "";// 现场监督一公示id
	private String scenetwopublicid = "";// 现场监督二公示id
	/**
	 * The time fields have no default and stay null until set, unlike the id fields.
	 */
	private String createtime;// 开工公示时间
	private String endtime;// 竣工公示时间
	private String sceneonetime;// 现场监督一公示时间
	private String scenetwotime;// 现场监督二公示时间

	public String getId() {
		return id;
	}

	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getResidentialName() {
		return residentialName;
	}

	public void setResidentialName(String residentialName) {
		this.residentialName = residentialName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public String getAdminPhone() {
		return adminPhone;
	}

	public void setAdminPhone(String adminPhone) {
		this.adminPhone = adminPhone;
	}

	public String getStartpublicid() {
		return startpublicid;
	}

	/**
	 * Use "" rather than null to mark that there is no start notice, keeping the same convention
	 * as the default.
	 */
	public void setStartpublicid(String startpublicid) {
		this.startpublicid = startpublicid;
	}

	public String getEndpublicid() {
		return endpublicid;
	}

	public void setEndpublicid(String endpublicid) {
		this.endpublicid = endpublicid;
	}

	public String getSceneonepublicid() {
		return sceneonepublicid;
	}

	public void setSceneonepublicid(String sceneonepublicid) {
		this.sceneonepublicid = sceneonepublicid;
	}

	public String getScenetwopublicid() {
		return scenetwopublicid;
	}

	public void setScenetwopublicid(String scenetwopublicid) {
		this.scenetwopublicid = scenetwopublicid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getSceneonetime() {
		return sceneonetime;
	}

	public void setSceneonetime(String sceneonetime) {
		this.sceneonetime = sceneonetime;
	}

	public String getScenetwotime() {
		return scenetwotime;
	}

	public void setScenetwotime(String scenetwotime) {
		this.scenetwotime = scenetwotime;
	}

}
