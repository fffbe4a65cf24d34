/*
 * Serializable holder for one review picture path, read only through its getter.
 */
package hl.model;

import java.io.Serializable;

/**
 * 评价图片
 */
public class EvaluateImages implements Serializable {
	/**
	 * 图片路径（相对 imageUrl）
	 */
	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}
}
