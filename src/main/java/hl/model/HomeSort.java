/*
 * Serializable home-floor category: a name and picture for display, and typeid to look up that
 * category.
 */
package hl.model;

import java.io.Serializable;

/**
 * 首页楼层的分类
 */
public class HomeSort implements Serializable {
	/**
	 * 分类名称
	 */
	private String name;
	/**
	 * 图片地址（完整 URL）
	 */
	private String imgurl;
	/**
	 * 分类id
	 */
	private int typeid;

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public int getTypeid() {
		return typeid;
	}
}
