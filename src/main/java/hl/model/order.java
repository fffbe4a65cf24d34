/*
 * Read-only, serializable order as shown in order and refund lists: shop, status, totals and goods
 * lines, plus refund state and amounts.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单（订单列表、退款列表）
 */
public class order implements Serializable {
	/**
	 * 订单id
	 */
	private long orderId;
	/**
	 * 店铺id
	 */
	private long shopId;
	/**
	 * 店铺名称
	 */
	private String shopName;
	/**
	 * 订单状态：-1 关闭，0 待付款，1 已付款，2 已发货，3/4 完成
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
	 * 订单商品
	 */
	private List<orderdetail> details;
	/**
	 * 退款状态 0-6
	 */
	private int refundstatus;
	/**
	 * 退款id
	 */
	private int refundid;
	/**
	 * 实付款
	 */
	private double paidmoney;
	/**
	 * 退款金额
	 */
	private double refundmoney;

	public long getOrderId() {
		return orderId;
	}

	public long getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public int getStatus() {
		return status;
	}

	public int getAmount() {
		return amount;
	}

	/**
	 * payTotal is integer fen, so 1250 means 12.50 yuan. paidmoney and refundmoney are doubles, so
	 * comparing them with payTotal needs an explicit conversion.
	 */
	public long getPayTotal() {
		return payTotal;
	}

	public List<orderdetail> getDetails() {
		return details;
	}

	/**
	 * refundstatus is separate from status, so an order keeps its order status while the refund
	 * moves through states 0 to 6.
	 */
	public int getRefundstatus() {
		return refundstatus;
	}

	public int getRefundid() {
		return refundid;
	}

	public double getPaidmoney() {
		return paidmoney;
	}

	public double getRefundmoney() {
		return refundmoney;
	}
}
