/*
 * Serializable bean for one shop's group in a cart: shop id, name, contact strings, a list of
 * ShopCarGoods and three long totals; Carconfirm keeps a list of these.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

public class ShopCarShop implements Serializable {
	private long shopId;
	private String shopName;
	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private List<ShopCarGoods> shopGoodses;
	/**
	 * deliveryprice, shopTotalPrice and shopTotal are stored separately and none is computed from
	 * shopGoodses, so callers keep them consistent when goods change.
	 */
	private long deliveryprice;
	private long shopTotalPrice;
	private long shopTotal;
	/**
	 * A second long id beside shopId; both default to 0 and are never compared here.
	 */
	private long userShopId;
	private String mobile;
	private String shopusername;

	

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public List<ShopCarGoods> getShopGoodses() {
		return shopGoodses;
	}

	public void setShopGoodses(List<ShopCarGoods> shopGoodses) {
		this.shopGoodses = shopGoodses;
	}

	public long getDeliveryprice() {
		return deliveryprice;
	}

	public void setDeliveryprice(long deliveryprice) {
		this.deliveryprice = deliveryprice;
	}

	public long getShopTotalPrice() {
		return shopTotalPrice;
	}

	public void setShopTotalPrice(long shopTotalPrice) {
		this.shopTotalPrice = shopTotalPrice;
	}

	public long getShopTotal() {
		return shopTotal;
	}

	public void setShopTotal(long shopTotal) {
		this.shopTotal = shopTotal;
	}

	public long getUserShopId() {
		return userShopId;
	}

	public void setUserShopId(long userShopId) {
		this.userShopId = userShopId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getShopusername() {
		return shopusername;
	}

	public void setShopusername(String shopusername) {
		this.shopusername = shopusername;
	}

}
