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

	public String getType() {
		return type;
	}

	public long getUrlid() {
		return urlid;
	}
}
