/*
 * Holds one appointment request: project name, application content, appointment time, the main
 * office, operator and designer contacts, and a list of Db_unit_user entries. It can be filled
 * through the full constructor or through the no-argument constructor plus setters. Because it is
 * Serializable, the list field is written too, which works only if the runtime list and its
 * Db_unit_user elements are serializable; otherwise ObjectOutputStream throws
 * NotSerializableException.
 */
package com.galsavio.ghj.domain;

import java.io.Serializable;
import java.util.List;

public class Db_Appointment_again implements Serializable{
	/**
	 * Leaves every field null, so setters have to fill it.
	 */
	public Db_Appointment_again(){}

	/**
	 * Stores the list reference as given, so later changes to the caller's list show through
	 * getUnitList; eight String arguments in a row mean swapped arguments still compile.
	 */
	public Db_Appointment_again(String projectName,
			String applicationContent, String appointTime, String mainOffice,
			String operatorName, String operatorPhone, String designerName,
			String designerPhone, List<Db_unit_user> unitList) {
		super();
		this.projectName = projectName;
		this.applicationContent = applicationContent;
		this.appointTime = appointTime;
		this.mainOffice = mainOffice;
		this.operatorName = operatorName;
		this.operatorPhone = operatorPhone;
		this.designerName = designerName;
		this.designerPhone = designerPhone;
		this.unitList = unitList;
	}

	public List<Db_unit_user> getUnitList() {
		return unitList;
	}

	public void setUnitList(List<Db_unit_user> unitList) {
		this.unitList = unitList;
	}

	private String projectName;//项目名称
	private String applicationContent;//申请事项
	/**
	 * Kept as a plain string; the class parses no time format.
	 */
	private String appointTime;//预约时间
	private String mainOffice;//主要受理科室
	private String operatorName;//经办人
	private String operatorPhone;//经办人电话
	private String designerName;//设计人
	private String designerPhone;//设计人电话
	private List<Db_unit_user> unitList;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getApplicationContent() {
		return applicationContent;
	}

	public void setApplicationContent(String applicationContent) {
		this.applicationContent = applicationContent;
	}

	public String getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}

	public String getMainOffice() {
		return mainOffice;
	}

	public void setMainOffice(String mainOffice) {
		this.mainOffice = mainOffice;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getOperatorPhone() {
		return operatorPhone;
	}

	public void setOperatorPhone(String operatorPhone) {
		this.operatorPhone = operatorPhone;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

	public String getDesignerPhone() {
		return designerPhone;
	}

	public void setDesignerPhone(String designerPhone) {
		this.designerPhone = designerPhone;
	}

}
