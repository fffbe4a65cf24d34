/*
 * Holds one shop's listing data: id, shop and enterprise names, main category, sign name, address,
 * sales and collect counts, stid and a list of recommendGoodsList items. Unlike the other model
 * classes shown, it does not implement Serializable. Its numbers are wrapper types, so any id or
 * count that is never set reads as null, not 0.
 */
package hl.model;

import java.util.List;

public class searchshop
{
	/** 店铺ID */
	private  Long shopid;

	/** 店铺名称 */
	private String shopName;

	/** 企业名称 */
	private String enterpriseName;

	/** 店铺主营 */
	private String mainCategory;

	/** 店铺招牌名 */
	private String ShopSigns;

	/** 店铺地址 */
	private String address;

	/** 销量 */
	private  Integer salesCount;

	/** 收藏量 */
	private  Integer collectCount;

	/** 店铺等级 */
	private  Integer stid;

	/** 推荐商品 */
	private  List<recommendGoodsList> recommendGoodsList ;


	public Long getShopid() {
		return shopid;
	}

	public void setShopid(Long shopid) {
		this.shopid = shopid;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getMainCategory() {
		return mainCategory;
	}

	public void setMainCategory(String mainCategory) {
		this.mainCategory = mainCategory;
	}

	public String getShopSigns() {
		return ShopSigns;
	}

	/**
	 * The parameter differs from the field ShopSigns only in case, so the plain assignment reaches
	 * the field without needing this.
	 */
	public void setShopSigns(String shopSigns) {
		ShopSigns = shopSigns;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Because an unset count is null, unboxing it, as in int n = getSalesCount(), throws
	 * NullPointerException.
	 */
	public Integer getSalesCount() {
		return salesCount;
	}

	public void setSalesCount(Integer salesCount) {
		this.salesCount = salesCount;
	}

	public Integer getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}

	public Integer getStid() {
		return stid;
	}

	public void setStid(Integer stid) {
		this.stid = stid;
	}

	public List<recommendGoodsList> getRecommendGoodsList() {
		return recommendGoodsList;
	}

	public void setRecommendGoodsList(List<recommendGoodsList> recommendGoodsList) {
		this.recommendGoodsList = recommendGoodsList;
	}
}
