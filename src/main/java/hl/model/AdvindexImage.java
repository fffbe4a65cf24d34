/*
 * Read-only carousel entry. type decides whether urlid names a shop or a goods item, and there are
 * no setters.
 */
package hl.model;

/**
 * 首页轮播图
 */
public class AdvindexImage {
	/**
	 * 类型："shop" 店铺 / "goods" 商品
	 */
	private String type;
	/**
	 * 店铺或商品id
	 */
	private long urlid;
	/**
	 * 图片地址(完整URL)
	 */
	private String imgurl;

	public String getType() {
		return type;
	}

	public long getUrlid() {
		return urlid;
	}

	public String getImgurl() {
		return imgurl;
	}
}
