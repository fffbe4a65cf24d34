/*
 * Immutable request item that pairs a cart id with its new quantity. It has no getters.
 */
package hl.model.reqcar;

/**
 * 修改购物车数量的请求项（setcar 的 shopCarList）
 */
public class shopcarpost {
	/**
	 * 购物车id
	 */
	private long shopCarId;
	/**
	 * 数量
	 */
	private long amount;

	public shopcarpost(long shopCarId, long amount) {
		this.shopCarId = shopCarId;
		this.amount = amount;
	}
}
