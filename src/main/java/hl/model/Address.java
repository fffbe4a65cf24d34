/*
 * Serializable bean that pairs an area string with a UserAddress model and carries a boolean flag
 * read through isLimit.
 */
package hl.model;

import java.io.Serializable;

public class Address implements Serializable {
	/**
	 * Starts false in both constructors; only setLimit changes it.
	 */
	private boolean isLimit = false;
	private String area;
	private UserAddress model;

	public Address() {
	}

	public Address(String area, UserAddress model) {
		this.area = area;
		this.model = model;

	}

	public boolean isLimit() {
		return isLimit;
	}

	public void setLimit(boolean isLimit) {
		this.isLimit = isLimit;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public UserAddress getModel() {
		return model;
	}

	public void setModel(UserAddress model) {
		this.model = model;
	}
}
