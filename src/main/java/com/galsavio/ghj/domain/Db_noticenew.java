package com.galsavio.ghj.domain;

import java.io.Serializable;

/**
 * 通知公告新Bean
 */
public class Db_noticenew implements Serializable {

	/**
	 * These fields have no getters or setters, so code outside this class can only reach them
	 * through reflection.
	 */
	private String publicid;//id
	private String adminName;//姓名
	private String adminPhone;//手机号
	private String projectid;//项目id
	private String projectname;//项目名
	private String companyname;//企业名

}
