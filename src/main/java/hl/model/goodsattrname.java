/*
 * Read-only goods parameter made of a name and a value, both text.
 */
package hl.model;

/**
 * 商品参数
 */
public class goodsattrname {
	/**
	 * 参数名称
	 */
	private String name;
	/**
	 * 参数值
	 */
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
