/*
 * Second-level category with an id and a name, listed under a maingoodstype.
 */
package hl.model;

/**
 * 二级分类
 */
public class goodstypeone {
	/**
	 * 分类id
	 */
	private int typeid;
	/**
	 * 分类名称
	 */
	private String typename;

	public int getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}
}
