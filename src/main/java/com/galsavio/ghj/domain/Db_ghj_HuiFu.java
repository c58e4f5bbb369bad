/*
 * Holds one reply entry as four strings for time, handler, status and content, filled either by
 * the four-argument constructor or by the empty constructor followed by setters.
 */
package com.galsavio.ghj.domain;

/**
 * 回复信息 Domain实体类
 */
public class Db_ghj_HuiFu {
	private String huifu_time;//回复时间
	private String deal_person;//处理人员
	private String huifu_status;//回复状态
	private String huifu_content;//回复内容

	public String getHuifu_content() {
		return huifu_content;
	}

	public void setHuifu_content(String huifu_content) {
		this.huifu_content = huifu_content;
	}

	public String getHuifu_time() {
		return huifu_time;
	}

	public void setHuifu_time(String huifu_time) {
		this.huifu_time = huifu_time;
	}

	public String getDeal_person() {
		return deal_person;
	}

	public void setDeal_person(String deal_person) {
		this.deal_person = deal_person;
	}

	public String getHuifu_status() {
		return huifu_status;
	}

	public void setHuifu_status(String huifu_status) {
		this.huifu_status = huifu_status;
	}

	/**
	 * All four parameters are Strings, so passing them in the wrong order still compiles; the
	 * order is time, person, status, content.
	 */
	public Db_ghj_HuiFu(String huifu_time, String deal_person,
			String huifu_status, String huifu_content) {
		this.huifu_time = huifu_time;
		this.deal_person = deal_person;
		this.huifu_status = huifu_status;
		this.huifu_content = huifu_content;

	}

	public Db_ghj_HuiFu() {
	}

}
