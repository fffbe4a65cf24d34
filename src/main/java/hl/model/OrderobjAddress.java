/*
 * Read-only, serializable shipping address of an order: consignee name, mobile number and address
 * text.
 */
package hl.model;

import java.io.Serializable;

/**
 * 订单收货地址
 */
public class OrderobjAddress implements Serializable {
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 收货人
	 */
	private String consignee;

	public String getAddress() {
		return address;
	}

	public String getMobile() {
		return mobile;
	}

	public String getConsignee() {
		return consignee;
	}
}
