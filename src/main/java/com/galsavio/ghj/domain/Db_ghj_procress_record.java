/*
 * Holds one process record: project name, id and address, the process name and its id, creation
 * time, reporter, remarks and a list of image paths. It is built either all at once through the
 * nine-argument constructor or empty and then filled by setters, and the accessors do no checking.
 * The class is not Serializable.
 */
package com.galsavio.ghj.domain;

import java.util.List;

/**
 * 流程记录 Domain实体类
 */
public class Db_ghj_procress_record {
	private String projectName;//项目名称
	private String projectId;//项目id
	private String residentiaAddress;//项目详细地址
	private String processName;//流程名称
	private String processid;//所属流程
	/**
	 * Kept as a plain string; no date format is parsed or checked.
	 */
	private String createtime;//创建时间
	private String reportName;//人员报备
	private String remarks;//备注
	/**
	 * Null when built by the no-argument constructor and never set, so callers that iterate it
	 * must check for null first.
	 */
	private List<String> imagePath;
 
	public List<String> getImagePath() {
		return imagePath;
	}

	public void setImagePath(List<String> imagePath) {
		this.imagePath = imagePath;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getResidentiaAddress() {
		return residentiaAddress;
	}

	public void setResidentiaAddress(String residentiaAddress) {
		this.residentiaAddress = residentiaAddress;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getProcessid() {
		return processid;
	}

	public void setProcessid(String processid) {
		this.processid = processid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * Eight String parameters in a row mean swapped arguments still compile; the image list is
	 * stored by reference, not copied.
	 */
	public Db_ghj_procress_record(String projectName, String projectId,
			String residentiaAddress, String processName, String processid,
			String createtime, String reportName, String remarks, List<String> imagePath) {
		this.projectName = projectName;
		this.projectId = projectId;
		this.residentiaAddress = residentiaAddress;
		this.processName = processName;
		this.processid = processid;
		this.createtime = createtime;
		this.reportName = reportName;
		this.remarks = remarks;
		this.imagePath = imagePath;
	}

	/**
	 * Leaves every field, including imagePath, null until the setters are called.
	 */
	public Db_ghj_procress_record() {
	}

}
