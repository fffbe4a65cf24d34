/*
 * Read-only street entry. id is boxed and may be null.
 */
package hl.model;

/**
 * 街道
 */
public class Street {
	/**
	 * 街道id
	 */
	private Integer id;
	/**
	 * 街道名称
	 */
	private String name;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
