/*
 * Top-level category whose list `one` holds its second-level categories, giving a two-level tree
 * of id and name pairs.
 */
package hl.model;

import java.util.List;

/**
 * 一级分类
 */
public class maingoodstype {
	/**
	 * 分类id
	 */
	private int typeid;
	/**
	 * 分类名称
	 */
	private String typename;
	/**
	 * 二级分类
	 */
	private List<goodstypeone> one;

	public int getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}

	public List<goodstypeone> getOne() {
		return one;
	}
}
