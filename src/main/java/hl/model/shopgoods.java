/*
 * Read-only, serializable shop goods tile. Unlike orderdetail and searchgoods, its main image is a
 * full URL, so it must not be prefixed again. price is in fen.
 */
package hl.model;

import java.io.Serializable;

/**
 * 店铺商品
 */
public class shopgoods implements Serializable {
	/**
	 * 商品id
	 */
	private long goodsId;
	/**
	 * 商品标题
	 */
	private String goodsTitle;
	/**
	 * 商品主图（完整 URL）
	 */
	private String goodsMainImage;
	/**
	 * 价格（分）
	 */
	private long price;
	/**
	 * 销量
	 */
	private int sales;

	public long getGoodsId() {
		return goodsId;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public String getGoodsMainImage() {
		return goodsMainImage;
	}

	public long getPrice() {
		return price;
	}

	public int getSales() {
		return sales;
	}
}
