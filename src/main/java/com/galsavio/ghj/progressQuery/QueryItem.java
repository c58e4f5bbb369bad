/*
 * Serializable holder for one project search entry: a project name plus the names and responsible
 * times of its completed and in-progress items. All five are plain strings set together by the
 * constructor and exposed through getters and setters.
 */
package com.galsavio.ghj.progressQuery;

import java.io.Serializable;

/**
 * 项目搜索的实体类
 */
public class QueryItem implements Serializable {

	/**
	 * A fixed version id, so deserialization checks against 1 rather than against a value computed
	 * from the class's shape.
	 */
	private static final long serialVersionUID = 1L;

	private String projectName;   //项目名称
	private String completedProject;	//完成项目
	private String completeFZTime;		//完成负责时间
	private String dealingProject;		//办理项目
	private String dealingFZTime;		//办理负责时间
	
	/**
	 * There is no no-argument constructor, so every instance needs all five values up front; null
	 * values are stored as given.
	 */
	public QueryItem(String projectName, String completedProject,
			String completeFZTime, String dealingProject,
			String dealingFZTime) {
		super();
		this.projectName = projectName;
		this.completedProject = completedProject;
		this.completeFZTime = completeFZTime;
		this.dealingProject = dealingProject;
		this.dealingFZTime = dealingFZTime;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getCompletedProject() {
		return completedProject;
	}
	public void setCompletedProject(String completedProject) {
		this.completedProject = completedProject;
	}
	public String getCompleteFZTime() {
		return completeFZTime;
	}
	public void setCompleteFZTime(String completeFZTime) {
		this.completeFZTime = completeFZTime;
	}
	public String getDealingProject() {
		return dealingProject;
	}
	public void setDealingProject(String dealingProject) {
		this.dealingProject = dealingProject;
	}
	public String getDealingFZTime() {
		return dealingFZTime;
	}
	public void setDealingFZTime(String dealingFZTime) {
		this.dealingFZTime = dealingFZTime;
	}
}
