/*
 * Serializable holder of a single string that is either a server image id or a local path.
 */
package com.galsavio.ghj.processReporting;

import java.io.Serializable;

// 图片标识：服务器图片id或本地图片路径
public class ImageId implements Serializable {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
