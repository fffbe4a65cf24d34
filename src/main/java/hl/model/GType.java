/*
 * Read-only goods category that carries only its display name.
 */
package hl.model;

/**
 * 商品分类
 */
public class GType {
	/**
	 * 分类名称
	 */
	private String typename;

	public String getTypename() {
		return typename;
	}
}
