/*
 * Serializable logistics state of an order: a completion flag and the tracking number.
 */
package hl.model;

import java.io.Serializable;

/**
 * 订单物流
 */
public class orderlogistics implements Serializable {
	/**
	 * 0 未完成，1 已完成
	 */
	private int status;
	/**
	 * 物流单号
	 */
	private String deliveryCode;

	public int getStatus() {
		return status;
	}

	public String getDeliveryCode() {
		return deliveryCode;
	}
}
