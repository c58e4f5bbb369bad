/*
 * Immutable holder for one scheme condition: its id, its name and its prerequisite conditions,
 * each given as a map of string keys.
 */
package com.galsavio.ghj.domain;

import java.util.HashMap;
import java.util.List;

/**
 * 方案条件实体：childList 中每项的键为 childId、childName
 */
public class Db_ghj_Appointment_data_node {

	private String id;// 方案条件id
	private String name;// 方案条件名称
	private List<HashMap<String, String>> childList;// 前提条件

	public Db_ghj_Appointment_data_node(String id, String name,
			List<HashMap<String, String>> childList) {
		super();
		this.id = id;
		this.name = name;
		// The list is kept by reference, so the caller's later edits are visible here.
		this.childList = childList;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<HashMap<String, String>> getChildList() {
		return childList;
	}

}
