/*
 * Bean for one order being submitted, holding goods, shop, address and price fields plus lists of
 * addresses and sku entries. Unlike most beans in this package it does not implement Serializable.
 * Price fields are boxed Long, so each may be null, while ids, stock, volume and weight are
 * primitives that default to 0. Nothing here derives allprice from price and deliveryprice;
 * callers set each total themselves.
 */
package hl.model;

import java.util.List;

/**
 * 提交一个一个订单
 */
public class OrderInfoConfirm {
	private long deliveryid;// 运费id
	/**
	 * Boxed so it may be null; its setter sits near the end of the class, after setSkus.
	 */
	private Long oneprice;// 商品单价
	/**
	 * Stored as given with no check, so zero or negative values pass through.
	 */
	private int amount;
	private long goodsid;// 提交商品id
	private String goodstitle;// 提交商品标题
	private String mainimage;// 提交商品图片
	private String goodssellvalue;// 提交商品套餐
	/**
	 * Kept separate from amount; this class never compares the two.
	 */
	private int stock;// 提交商品库存库存
	private long shopid;// 提交分店id
	private String shopname;// 提交分店名字
	private String sellerphone;// 提交商家电话
	private long useraddressid;// 提交用户地址id
	private Long deliveryprice;// 运费价格
	private Long price;// 商品总价
	private Long allprice;// 总价

	/**
	 * Null until setUseraddresss runs; the getter returns the stored list itself.
	 */
	private List<useraddressobject> useraddresss;// 用户地址列表
	private List<orderdetailsku> skus;// 商品套餐列表

	/**
	 * Boxed Integer, so it can be null, unlike the primitive long deliveryid above.
	 */
	private Integer templateid;
	/**
	 * Primitive longs with no unit stated here; both start at 0 until set.
	 */
	private long volume;
	private long weight;
	/**
	 * A plain string set only through its setter; ShopCarShop carries a field of the same name.
	 */
	private String shopusername;

	public long getDeliveryid() {
		return deliveryid;
	}

	public void setDeliveryid(long deliveryid) {
		this.deliveryid = deliveryid;
	}

	public Long getOneprice() {
		return oneprice;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public long getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(long goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodstitle() {
		return goodstitle;
	}

	public void setGoodstitle(String goodstitle) {
		this.goodstitle = goodstitle;
	}

	public String getMainimage() {
		return mainimage;
	}

	public void setMainimage(String mainimage) {
		this.mainimage = mainimage;
	}

	public String getGoodssellvalue() {
		return goodssellvalue;
	}

	public void setGoodssellvalue(String goodssellvalue) {
		this.goodssellvalue = goodssellvalue;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public long getShopid() {
		return shopid;
	}

	public void setShopid(long shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getSellerphone() {
		return sellerphone;
	}

	public void setSellerphone(String sellerphone) {
		this.sellerphone = sellerphone;
	}

	public long getUseraddressid() {
		return useraddressid;
	}

	public void setUseraddressid(long useraddressid) {
		this.useraddressid = useraddressid;
	}

	public Long getDeliveryprice() {
		return deliveryprice;
	}

	public void setDeliveryprice(Long deliveryprice) {
		this.deliveryprice = deliveryprice;
	}

	public Long getPrice() {
		return price;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public Long getAllprice() {
		return allprice;
	}

	public void setAllprice(Long allprice) {
		this.allprice = allprice;
	}

	public List<useraddressobject> getUseraddresss() {
		return useraddresss;
	}

	public void setUseraddresss(List<useraddressobject> useraddresss) {
		this.useraddresss = useraddresss;
	}

	public List<orderdetailsku> getSkus() {
		return skus;
	}

	public void setSkus(List<orderdetailsku> skus) {
		this.skus = skus;
	}

	public void setOneprice(Long oneprice) {
		this.oneprice = oneprice;
	}

	public Integer getTemplateid() {
		return templateid;
	}

	public void setTemplateid(Integer templateid) {
		this.templateid = templateid;
	}

	public long getVolume() {
		return volume;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}

	public long getWeight() {
		return weight;
	}

	public void setWeight(long weight) {
		this.weight = weight;
	}

	public String getShopusername() {
		return shopusername;
	}

	public void setShopusername(String shopusername) {
		this.shopusername = shopusername;
	}

}
