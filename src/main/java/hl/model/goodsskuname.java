/*
 * One spec dimension (a name with its id) that owns the list of goodsskuvalue entries a buyer
 * chooses from.
 */
package hl.model;

import java.util.List;

/**
 * 规格名称
 */
public class goodsskuname {
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 名称id
	 */
	private long nameid;
	/**
	 * 规格值
	 */
	private List<goodsskuvalue> values;

	public String getName() {
		return name;
	}

	public long getNameid() {
		return nameid;
	}

	public List<goodsskuvalue> getValues() {
		return values;
	}
}
