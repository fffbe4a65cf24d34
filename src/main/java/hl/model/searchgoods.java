/*
 * Read-only goods search result. Unlike most models here, price and freightMoney are text, so they
 * are shown as received rather than converted from fen. goodsid and sales are the only numeric
 * fields: the id and a sold count.
 */
package hl.model;

/**
 * 商品搜索结果
 */
public class searchgoods {
	/**
	 * 商品id
	 */
	private long goodsid;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 价格
	 */
	private String price;
	/**
	 * 销量
	 */
	private int sales;
	/**
	 * 运费说明
	 */
	private String freightMoney;
	/**
	 * 店铺名称
	 */
	private String shopName;
	/**
	 * 所在城市
	 */
	private String goodscity;
	/**
	 * 商品主图（相对 imageUrl）
	 */
	private String goodsMainImage;

	public long getGoodsid() {
		return goodsid;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public int getSales() {
		return sales;
	}

	public String getFreightMoney() {
		return freightMoney;
	}

	public String getShopName() {
		return shopName;
	}

	public String getGoodscity() {
		return goodscity;
	}

	public String getGoodsMainImage() {
		return goodsMainImage;
	}
}
