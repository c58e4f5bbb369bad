/*
 * Mutable record of one progress report: stage name, reporter and report time. The time is kept as
 * a string of milliseconds, so callers must parse it before formatting.
 */
package com.galsavio.ghj.domain;

// 项目进度上报记录实体
public class Db_query_progress {

	private String processName;// 阶段名称
	private String reportPerson;// 上报人
	private String reportTime;// 上报时间（毫秒）

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getReportPerson() {
		return reportPerson;
	}

	public void setReportPerson(String reportPerson) {
		this.reportPerson = reportPerson;
	}

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

}
