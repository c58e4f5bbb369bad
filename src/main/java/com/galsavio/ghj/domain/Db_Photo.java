/*
 * Immutable pair of a form field name and the file to upload under that field.
 */
package com.galsavio.ghj.domain;

import java.io.File;

// 上传的文件，name 为表单中的字段名
public class Db_Photo {

	private String name;
	private File file;

	public Db_Photo(String name, File file) {
		super();
		this.name = name;
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public File getFile() {
		return file;
	}
}
