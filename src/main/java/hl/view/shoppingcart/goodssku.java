/*
 * Serializable holder of two strings, skuname and skuvalue, reached only through getters and
 * setters; being Serializable lets it be put in a Bundle.
 */
package hl.view.shoppingcart;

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
