/*
 * Server reply in which success is text, so callers compare it to "true" instead of testing a
 * boolean.
 */
package hl.model;

/**
 * 服务器返回的结果
 */
public class VerificationCode {
	/**
	 * "true" 表示成功
	 */
	private String success;
	/**
	 * 提示信息
	 */
	private String msg;

	public String getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
