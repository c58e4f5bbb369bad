/*
 * Read-only holder of a material's name and whether it is required.
 */
package com.galsavio.ghj.domain;

// 申报材料实体
public class Db_Material {

	private String name;// 材料名称
	private boolean isImport;// 是否必要

	public String getName() {
		return name;
	}

	public boolean isImport() {
		return isImport;
	}

}
