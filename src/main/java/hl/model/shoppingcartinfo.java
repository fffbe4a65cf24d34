/*
 * One cart line from the server plus one local flag: ids, unit price in fen, quantity, sale
 * status, title, picture, chosen specs and stock. amount and childSelected are the only fields
 * that can change after loading; both are set through setters.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车商品
 */
public class shoppingcartinfo implements Serializable {
	/**
	 * 购物车id
	 */
	private long shopCarId;
	/**
	 * 商品id
	 */
	private long goodsId;
	/**
	 * 单价（分）
	 */
	private long price;
	/**
	 * 数量
	 */
	private int amount;
	/**
	 * 销售状态，0 为下架
	 */
	private int goodsSellStatus;
	/**
	 * 是否被选中（本地）
	 */
	private boolean childSelected;
	/**
	 * 商品标题、主图（相对 imageUrl）和所选规格：键名按同一服务器的 ShopCarGoods 推定
	 */
	private String goodsTitle;
	private String goodsMainImage;
	private List<goodssellobjectsku> goodsSellSkus;
	/**
	 * 库存（所选规格），数量加减与输入框以它为上限
	 */
	private int goodsStock;

	public long getShopCarId() {
		return shopCarId;
	}

	public long getGoodsId() {
		return goodsId;
	}

	/**
	 * The line total is price × amount in fen: for example, 2500 × 2 = 5000.
	 */
	public long getPrice() {
		return price;
	}

	public int getAmount() {
		return amount;
	}

	/**
	 * Accepts any value, including zero or values above goodsStock. Capping the quantity is left
	 * to the caller.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getGoodsSellStatus() {
		return goodsSellStatus;
	}

	public boolean isChildSelected() {
		return childSelected;
	}

	public void setIsChildSelected(boolean childSelected) {
		this.childSelected = childSelected;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public String getGoodsMainImage() {
		return goodsMainImage;
	}

	public int getGoodsStock() {
		return goodsStock;
	}

	public List<goodssellobjectsku> getGoodsSellSkus() {
		return goodsSellSkus;
	}
}
