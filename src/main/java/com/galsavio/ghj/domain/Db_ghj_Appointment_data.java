/*
 * Holds one appointment task: the project, company, handling officer and host department, plus the
 * requested contents as a list of string maps. Either the full constructor sets every field at
 * once, or the no-argument constructor leaves them null for the few setters to fill.
 */
package com.galsavio.ghj.domain;

import java.util.HashMap;
import java.util.List;

/**
 * 预约任务实体：nodelist 中每项的键为 nodeId、nodeName
 */
public class Db_ghj_Appointment_data {

	private String projectname;// 项目名称
	private String projectid;// 项目id
	private String id;// 预约任务id
	/**
	 * Stored by reference, not copied, so changes the caller makes after construction show through
	 * getNodelist.
	 */
	private List<HashMap<String, String>> nodelist;// 申请内容
	private String adminName;// 经办人
	private String adminPhone;// 经办人电话
	private String hostdepartment;// 主办部门
	private String companyname;// 企业名称
	private String companyid;// 企业id

	/**
	 * Leaves every field null; only projectname, id and companyid can be filled later through
	 * setters.
	 */
	public Db_ghj_Appointment_data() {
	}

	public Db_ghj_Appointment_data(String projectname, String projectid,
			String id, List<HashMap<String, String>> nodelist,
			String adminName, String adminPhone, String hostdepartment,
			String companyname, String companyid) {
		super();
		this.projectname = projectname;
		this.projectid = projectid;
		this.id = id;
		this.nodelist = nodelist;
		this.adminName = adminName;
		this.adminPhone = adminPhone;
		this.hostdepartment = hostdepartment;
		this.companyname = companyname;
		this.companyid = companyid;
	}

	public String getProjectname() {
		return projectname;
	}

	public void setProjectname(String projectname) {
		this.projectname = projectname;
	}

	public String getProjectid() {
		return projectid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<HashMap<String, String>> getNodelist() {
		return nodelist;
	}

	public String getAdminName() {
		return adminName;
	}

	public String getAdminPhone() {
		return adminPhone;
	}

	public String getHostdepartment() {
		return hostdepartment;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

}
