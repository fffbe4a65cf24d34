/*
 * Per-shop note sent when ordering from the cart. msg has a setter but no getter here.
 */
package hl.model.reqcar;

/**
 * 购物车下单时每个店铺的留言（setshopcartoorder 的 shopList）
 */
public class shoppingcart {
	/**
	 * 店铺id
	 */
	private Long shopid;
	/**
	 * 给卖家的留言
	 */
	private String msg;

	public Long getShopid() {
		return shopid;
	}

	public void setShopid(Long shopid) {
		this.shopid = shopid;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
