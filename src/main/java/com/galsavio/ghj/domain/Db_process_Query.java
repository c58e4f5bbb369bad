/*
 * Holds one row of a process query as five plain String fields: project name, admin name, process
 * name, admin phone and start date. Fill it either all at once through the five-argument
 * constructor, or field by field through the setters after the no-argument constructor. Nothing is
 * validated or converted, so the start date stays in whatever text form it arrived in.
 */
package com.galsavio.ghj.domain;

public class Db_process_Query {
	
	private String projectName;

	
	private String adminName;

	
	private String processName;

	
	private String adminPhone;

	
	private String startDate;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getAdminPhone() {
		return adminPhone;
	}

	public void setAdminPhone(String adminPhone) {
		this.adminPhone = adminPhone;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	
	
	/**
	 * All five parameters are Strings, so passing two of them in swapped order still compiles and
	 * goes unnoticed.
	 */
	public Db_process_Query(String projectName, String adminName,
			String processName, String adminPhone, String startDate) {
		super();
		this.projectName = projectName;
		this.adminName = adminName;
		this.processName = processName;
		this.adminPhone = adminPhone;
		this.startDate = startDate;
	}

	public Db_process_Query() {
		super();
	}

	
}
