/*
 * Read-only, serializable pair of a unit's contact name and phone number.
 */
package com.galsavio.ghj.domain;

import java.io.Serializable;

// 单位联系人实体
public class Db_unit_user implements Serializable {

	private String unitName;// 单位联系人
	private String unitPhone;// 联系人电话

	public String getUnitName() {
		return unitName;
	}

	public String getUnitPhone() {
		return unitPhone;
	}

}
