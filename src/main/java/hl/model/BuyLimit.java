/*
 * Read-only flash-sale entry with the same three fields as the home carousel item: type tells
 * whether urlid is a shop id or a goods id.
 */
package hl.model;

/**
 * 限时抢购
 */
public class BuyLimit {
	/**
	 * 类型："shop" 店铺 / "goods" 商品
	 */
	private String type;
	/**
	 * 店铺或商品id
	 */
	private long urlid;
	/**
	 * 图片地址（完整地址）。键名未见于现有代码，按同形的 AdvindexImage、HomeSort 的 imgurl 推定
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
