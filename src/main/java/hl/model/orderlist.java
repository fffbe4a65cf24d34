/*
 * Read-only, serializable order header: the order, shop and seller ids, status, item count, money
 * in fen, the buyer's message, and two time strings.
 */
package hl.model;

import java.io.Serializable;

/**
 * 订单基本信息
 */
public class orderlist implements Serializable {
	/**
	 * 订单id
	 */
	private long orderId;
	/**
	 * 店铺id
	 */
	private long shopId;
	/**
	 * 卖家id
	 */
	private long userShopId;
	/**
	 * 订单状态
	 */
	private int status;
	/**
	 * 商品件数
	 */
	private int amount;
	/**
	 * 总价（分）
	 */
	private long payTotal;
	/**
	 * 运费（分）
	 */
	private long deliveryprice;
	/**
	 * 买家留言
	 */
	private String message;
	/**
	 * 成交时间
	 */
	private String addtime;
	/**
	 * 收货时间
	 */
	private String confirmtime;

	public long getOrderId() {
		return orderId;
	}

	public long getShopId() {
		return shopId;
	}

	public long getUserShopId() {
		return userShopId;
	}

	public int getStatus() {
		return status;
	}

	public int getAmount() {
		return amount;
	}

	public long getPayTotal() {
		return payTotal;
	}

	/**
	 * In fen like payTotal, so 800 means 8.00 yuan.
	 */
	public long getDeliveryprice() {
		return deliveryprice;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Times are kept as text, not Timestamp, so TimestampTypeAdapter does not apply to them and
	 * any date handling has to parse them.
	 */
	public String getAddtime() {
		return addtime;
	}

	public String getConfirmtime() {
		return confirmtime;
	}
}
