/*
 * Serializable bean for one sku entry, used as the element type of ShopCarGoods.goodsSellSkus;
 * skuvalueid is a primitive long, so an unset id reads as 0, while the three strings start null.
 */
package hl.model;

import java.io.Serializable;

/**
 * 套餐对象
 */
public class goodssellobjectsku implements Serializable {
	private String skuname;// 套餐名
	private long skuvalueid;// 套餐值id
	private String skuvalue;// 套餐值
	private String imagepath;// 套餐图片

	public String getSkuname() {
		return skuname;
	}

	public void setSkuname(String skuname) {
		this.skuname = skuname;
	}

	public long getSkuvalueid() {
		return skuvalueid;
	}

	public void setSkuvalueid(long skuvalueid) {
		this.skuvalueid = skuvalueid;
	}

	public String getSkuvalue() {
		return skuvalue;
	}

	public void setSkuvalue(String skuvalue) {
		this.skuvalue = skuvalue;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
}
