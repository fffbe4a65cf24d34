/*
 * Serializable bean for a cart confirmation: a list of ShopCarShop groups, a total kept as text, a
 * string of cart ids and a boxed address id.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

public class Carconfirm implements Serializable {
	private List<ShopCarShop> data;
	private String totalmoney;
	private String shopcarids;
	/**
	 * Boxed Long, so it may be null when no address has been set.
	 */
	private Long useraddressid;

	public List<ShopCarShop> getData() {
		return data;
	}

	public void setData(List<ShopCarShop> data) {
		this.data = data;
	}

	public String getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}

	public String getShopcarids() {
		return shopcarids;
	}

	public void setShopcarids(String shopcarids) {
		this.shopcarids = shopcarids;
	}

	public Long getUseraddressid() {
		return useraddressid;
	}

	public void setUseraddressid(Long useraddressid) {
		this.useraddressid = useraddressid;
	}

}
