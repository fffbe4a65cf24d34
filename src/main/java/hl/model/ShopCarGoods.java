/*
 * Serializable bean for one goods line in a cart, grouped under ShopCarShop.shopGoodses, with a
 * unit price, an amount, a sku list and per-line delivery and total prices. All prices are
 * primitive longs that default to 0, and the class computes none of them, so totalPrice is
 * whatever the caller stores.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

public class ShopCarGoods implements Serializable {
	private long goodsId;
	private String goodsTitle;
	private String goodsMainImage;
	private String goodsArea;
	/**
	 * price is a long and amount an int, so multiplying them widens amount to long, e.g. 500L * 3
	 * = 1500L, with no cut to int range.
	 */
	private long price;
	private int amount;
	/**
	 * A single string kept beside the goodsSellSkus list; setting one does not update the other.
	 */
	private String goodsSellValue;
	private List<goodssellobjectsku> goodsSellSkus;
	/**
	 * shopCarId and shopId are primitive, so unset ids read as 0.
	 */
	private long shopCarId;
	private long shopId;
	private long deliveryprice;
	private long totalPrice;
	/**
	 * goodsSellStatus and typeid are ints with no range check; this class gives no meaning to
	 * their values.
	 */
	private int goodsSellStatus;
	private int typeid;// 状态方式

	public long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public String getGoodsMainImage() {
		return goodsMainImage;
	}

	public void setGoodsMainImage(String goodsMainImage) {
		this.goodsMainImage = goodsMainImage;
	}

	public String getGoodsArea() {
		return goodsArea;
	}

	public void setGoodsArea(String goodsArea) {
		this.goodsArea = goodsArea;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getGoodsSellValue() {
		return goodsSellValue;
	}

	public void setGoodsSellValue(String goodsSellValue) {
		this.goodsSellValue = goodsSellValue;
	}

	public List<goodssellobjectsku> getGoodsSellSkus() {
		return goodsSellSkus;
	}

	public void setGoodsSellSkus(List<goodssellobjectsku> goodsSellSkus) {
		this.goodsSellSkus = goodsSellSkus;
	}

	public long getShopCarId() {
		return shopCarId;
	}

	public void setShopCarId(long shopCarId) {
		this.shopCarId = shopCarId;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public long getDeliveryprice() {
		return deliveryprice;
	}

	public void setDeliveryprice(long deliveryprice) {
		this.deliveryprice = deliveryprice;
	}

	public long getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(long totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getGoodsSellStatus() {
		return goodsSellStatus;
	}

	public void setGoodsSellStatus(int goodsSellStatus) {
		this.goodsSellStatus = goodsSellStatus;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
}
