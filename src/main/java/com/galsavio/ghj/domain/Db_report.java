/*
 * Carries one approval-delay record: the process node's id and name, the project's id and name,
 * the staff member's name, id and phone, and district information. Every field is a String with a
 * getter and setter. No constructor is declared, so the implicit one leaves every field null until
 * it is set.
 */
package com.galsavio.ghj.domain;

// 审批延误实体
public class Db_report {

	private String adminName; // 行政人员姓名

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	/**
	 * The number is kept as text, so leading zeros or non-digit characters survive unchanged.
	 */
	private String processId; // 编号

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	private String address; // 区属信息

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	private String processName; // 节点名称

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	private String projectId; // 项目id

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	private String adminid; // 人员id

	public String getAdminid() {
		return adminid;
	}

	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}

	private String adminPhone; // 人员电话

	public String getAdminPhone() {
		return adminPhone;
	}

	public void setAdminPhone(String adminPhone) {
		this.adminPhone = adminPhone;
	}

	private String projectName; // 项目名称

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

}
