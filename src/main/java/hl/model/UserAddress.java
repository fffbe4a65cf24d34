/*
 * Read-only, serializable saved address: consignee, phone, address text, and four region ids from
 * province down to street, plus a postcode and a default flag.
 */
package hl.model;

import java.io.Serializable;

/**
 * 用户收货地址
 */
public class UserAddress implements Serializable {
	/**
	 * 地址id
	 */
	private Long id;
	/**
	 * 收货人
	 */
	private String consignee;
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 详细地址
	 */
	private String address;
	/**
	 * 省id
	 */
	private Integer area1;
	/**
	 * 市id
	 */
	private Integer area2;
	/**
	 * 区县id，可为空
	 */
	private Integer area3;
	/**
	 * 街道id，可为空
	 */
	private Integer area4;
	/**
	 * 邮编，可为空，0 表示没有
	 */
	private Integer code;
	/**
	 * 是否默认地址
	 */
	private boolean defaultaddress;

	/**
	 * Boxed, so it may be null. Unboxing a null id into a long would throw.
	 */
	public Long getId() {
		return id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public Integer getArea1() {
		return area1;
	}

	public Integer getArea2() {
		return area2;
	}

	/**
	 * area3 and area4 may be null, so callers must check them before unboxing.
	 */
	public Integer getArea3() {
		return area3;
	}

	public Integer getArea4() {
		return area4;
	}

	public Integer getCode() {
		return code;
	}

	public boolean isDefaultaddress() {
		return defaultaddress;
	}
}
