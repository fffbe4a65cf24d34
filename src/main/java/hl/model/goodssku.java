/*
 * Serializable bean with two strings, skuname and skuvalue, and no id, unlike goodssellobjectsku
 * which also keeps a value id and image path.
 */
package hl.model;

import java.io.Serializable;

public class goodssku implements Serializable{
	private String skuname;
	private String skuvalue;
	public String getSkuname() {
		return skuname;
	}
	public void setSkuname(String skuname) {
		this.skuname = skuname;
	}
	public String getSkuvalue() {
		return skuvalue;
	}
	public void setSkuvalue(String skuvalue) {
		this.skuvalue = skuvalue;
	}
	
	
}
