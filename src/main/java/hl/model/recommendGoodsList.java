/*
 * Read-only recommended goods in shop search results. goodsId is boxed and may be null, and price
 * is in fen.
 */
package hl.model;

/**
 * 店铺搜索结果中的推荐商品
 */
public class recommendGoodsList {
	/**
	 * 商品id
	 */
	private Long goodsId;
	/**
	 * 商品图片（相对 imageUrl）
	 */
	private String goodsImage;
	/**
	 * 价格（分）
	 */
	private long price;

	public Long getGoodsId() {
		return goodsId;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public long getPrice() {
		return price;
	}
}
