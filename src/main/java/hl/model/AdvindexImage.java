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

	public String getType() {
		return type;
	}

	public long getUrlid() {
		return urlid;
	}
}
