/*
 * Serializable goods line of an order. price is the unit price in fen, so the line total is price
 * × amount: for example, 1990 × 3 = 5970 fen.
 */
package hl.model;

import java.io.Serializable;

/**
 * 订单商品
 */
public class orderdetail implements Serializable {
	/**
	 * 商品id
	 */
	private long goodsId;
	/**
	 * 商品标题
	 */
	private String goodsTitle;
	/**
	 * 数量
	 */
	private int amount;
	/**
	 * 单价（分）
	 */
	private long price;
	/**
	 * 商品主图（相对 imageUrl）
	 */
	private String goodsMainImage;

	public long getGoodsId() {
		return goodsId;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public int getAmount() {
		return amount;
	}

	public long getPrice() {
		return price;
	}

	public String getGoodsMainImage() {
		return goodsMainImage;
	}
}
