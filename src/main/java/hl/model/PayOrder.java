/*
 * Immutable, serializable summary of what is being paid for, set once in the constructor: name,
 * description, total, unit price and count.
 */
package hl.model;

import java.io.Serializable;

/**
 * 支付的订单信息
 */
public class PayOrder implements Serializable {
	/**
	 * 商品名称
	 */
	private String commodityName;
	/**
	 * 商品描述
	 */
	private String description;
	/**
	 * 总金额（元）
	 */
	private String money;
	/**
	 * 单价，可为 ""
	 */
	private String price;
	/**
	 * 数量
	 */
	private int count;

	/**
	 * money and price are Strings, so no arithmetic happens here. PaymentUtil sends money
	 * unchanged as total_fee.
	 */
	public PayOrder(String commodityName, String description, String money, String price, int count) {
		this.commodityName = commodityName;
		this.description = description;
		this.money = money;
		this.price = price;
		this.count = count;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public String getDescription() {
		return description;
	}

	public String getMoney() {
		return money;
	}

	public String getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}
}
