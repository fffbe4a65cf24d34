/*
 * Read-only goods detail laid out as a tree: price and stock summaries, picture lists, spec names
 * with their values, attributes, and a price and stock for each spec combination, plus seller and
 * shipping data. A chosen spec combination is matched against goodsSells, whose sellvalue joins
 * value ids taken from goodsSkuNames.
 */
package hl.model;

import java.util.List;

/**
 * 商品详情
 */
public class goods {
	/**
	 * 商品id
	 */
	private long goodsId;
	/**
	 * 商品标题
	 */
	private String goodsTitle;
	/**
	 * 价格（分）
	 */
	private long goodsPrice;
	/**
	 * 最高价格（分）
	 */
	private long goodsMaxPrice;
	/**
	 * 运费（分）
	 */
	private long goodsFreightMoney;
	/**
	 * 销售状态，0 为下架
	 */
	private int goodsSellStatus;
	/**
	 * 库存
	 */
	private int goodsStock;
	/**
	 * 好评数
	 */
	private int goodsPjCount;
	/**
	 * 评价总数
	 */
	private int pjCount;
	/**
	 * 商品图片（相对 imageUrl）
	 */
	private List<String> goodsImages;
	/**
	 * 商品详情图片
	 */
	private List<String> goodsContent;
	/**
	 * 规格名称
	 */
	private List<goodsskuname> goodsSkuNames;
	/**
	 * 商品参数
	 */
	private List<goodsattrname> goodsAttrNames;
	/**
	 * 规格组合的价格和库存
	 */
	private List<goodssell> goodsSells;
	/**
	 * 店铺id
	 */
	private long shopId;
	/**
	 * 店铺名称
	 */
	private String shopName;
	/**
	 * 店铺用户名
	 */
	private String shopusername;
	/**
	 * 卖家地址
	 */
	private String shopAddress;
	/**
	 * 联系电话
	 */
	private String shopMobile;
	/**
	 * 体积
	 */
	private Long volume;
	/**
	 * 重量
	 */
	private Long weight;
	/**
	 * 运费模板id
	 */
	private Integer templateid;

	public long getGoodsId() {
		return goodsId;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public long getGoodsPrice() {
		return goodsPrice;
	}

	public long getGoodsMaxPrice() {
		return goodsMaxPrice;
	}

	public long getGoodsFreightMoney() {
		return goodsFreightMoney;
	}

	public int getGoodsSellStatus() {
		return goodsSellStatus;
	}

	public int getGoodsStock() {
		return goodsStock;
	}

	/**
	 * goodsPjCount counts good reviews and pjCount counts all reviews, so a rating is goodsPjCount
	 * / pjCount. For example, 45 of 50 gives 90%. Guard against pjCount being 0.
	 */
	public int getGoodsPjCount() {
		return goodsPjCount;
	}

	public int getPjCount() {
		return pjCount;
	}

	public List<String> getGoodsImages() {
		return goodsImages;
	}

	public List<String> getGoodsContent() {
		return goodsContent;
	}

	/**
	 * Each name lists its values. Taking one value id per name and joining them with underscores
	 * gives a goodssell's sellvalue: for example, values 12 and 35 give "12_35".
	 */
	public List<goodsskuname> getGoodsSkuNames() {
		return goodsSkuNames;
	}

	public List<goodsattrname> getGoodsAttrNames() {
		return goodsAttrNames;
	}

	public List<goodssell> getGoodsSells() {
		return goodsSells;
	}

	public long getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopusername() {
		return shopusername;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getShopMobile() {
		return shopMobile;
	}

	/**
	 * volume, weight and templateid are boxed and may be null. CalGoodsObject's weight and volume
	 * are primitives, so copying these values there needs a null check.
	 */
	public Long getVolume() {
		return volume;
	}

	public Long getWeight() {
		return weight;
	}

	public Integer getTemplateid() {
		return templateid;
	}
}
