/*
 * Serializable home-floor item. Its picture field is named imageUrl, not imgurl as in
 * AdvindexImage.
 */
package hl.model;

import java.io.Serializable;

/**
 * 首页楼层中的一项
 */
public class TradeSort implements Serializable {
	/**
	 * 图片地址（完整 URL）
	 */
	private String imageUrl;
	/**
	 * 类型："shop" 店铺 / "goods" 商品
	 */
	private String type;
	/**
	 * 店铺或商品id
	 */
	private long urlid;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getType() {
		return type;
	}

	public long getUrlid() {
		return urlid;
	}
}
