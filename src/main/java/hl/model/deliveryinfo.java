/*
 * Serializable logistics company entry that holds only its display name.
 */
package hl.model;

import java.io.Serializable;

/**
 * 物流公司
 */
public class deliveryinfo implements Serializable {
	/**
	 * 名称
	 */
	private String name;

	public String getName() {
		return name;
	}
}
