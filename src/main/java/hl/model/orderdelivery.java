/*
 * One logistics tracking step: a time string and the description text for that step.
 */
package hl.model;

import java.io.Serializable;

/**
 * 物流跟踪记录
 */
public class orderdelivery implements Serializable {
	/**
	 * 时间
	 */
	private String time;
	/**
	 * 内容
	 */
	private String context;

	public String getTime() {
		return time;
	}

	public String getContext() {
		return context;
	}
}
