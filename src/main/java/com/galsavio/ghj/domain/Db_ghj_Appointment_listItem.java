/*
 * Immutable row of the appointment list. A fifteen-string constructor fills it in one step, and it
 * is read only through getters.
 */
package com.galsavio.ghj.domain;

// 预约列表条目实体
public class Db_ghj_Appointment_listItem {

	private String projectName;// 项目名称
	private String id;// 预约id
	private String hostdepartment;// 主办部门
	/**
	 * Kept as the raw string; no parsing or formatting happens in this class.
	 */
	private String timeofappointment;// 预约时间
	private String processid;// 流程id
	private String processname;// 流程名称
	private String designInstitutename;// 设计院联系人
	private String designInstitutephone;// 设计院联系人电话
	private String nodeName;// 申请内容
	private String status;// 状态
	private String taskid;// 任务id
	private String username;// 提交人
	private String userphone;// 提交人电话
	private String createtime;// 提交时间
	private String constructionounitid;// 建设单位id

	/**
	 * All fifteen parameters are Strings, so the compiler cannot catch a swapped pair. Arguments
	 * must follow the field order exactly, from projectName through constructionounitid.
	 */
	public Db_ghj_Appointment_listItem(String projectName, String id,
			String hostdepartment, String timeofappointment, String processid,
			String processname, String designInstitutename,
			String designInstitutephone, String nodeName, String status,
			String taskid, String username, String userphone,
			String createtime, String constructionounitid) {
		super();
		this.projectName = projectName;
		this.id = id;
		this.hostdepartment = hostdepartment;
		this.timeofappointment = timeofappointment;
		this.processid = processid;
		this.processname = processname;
		this.designInstitutename = designInstitutename;
		this.designInstitutephone = designInstitutephone;
		this.nodeName = nodeName;
		this.status = status;
		this.taskid = taskid;
		this.username = username;
		this.userphone = userphone;
		this.createtime = createtime;
		this.constructionounitid = constructionounitid;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getId() {
		return id;
	}

	public String getHostdepartment() {
		return hostdepartment;
	}

	public String getTimeofappointment() {
		return timeofappointment;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getStatus() {
		return status;
	}

	public String getTaskid() {
		return taskid;
	}

	public String getUsername() {
		return username;
	}

	public String getUserphone() {
		return userphone;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getConstructionounitid() {
		return constructionounitid;
	}

}
