/*
 * Pairs a list of Db_process_Query rows with a project id. The list reference is stored as given.
 * A no-argument instance leaves both fields null until the setters run.
 */
package com.galsavio.ghj.domain;

import java.util.List;

// 查看流程 返回的结果集，以此进行组装
public class Db_query_list {

	private List<Db_process_Query> list;

	public List<Db_process_Query> getList() {
		return list;
	}

	private String projectid;

	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public void setList(List<Db_process_Query> list) {
		this.list = list;
	}

	public Db_query_list() {
		super();
	}

	public Db_query_list(List<Db_process_Query> list, String projectid) {
		super();
		this.list = list;
		this.projectid = projectid;
	}

}
