/*
 * Mutable data of the logged-in user: id, user name, a nickname kept in itsay, and the avatar.
 * userid can be set but has no getter here.
 */
package hl.model;

/**
 * 登录用户
 */
public class userinfo {
	/**
	 * 用户id
	 */
	private long userid;
	/**
	 * 用户名
	 */
	private String username;
	/**
	 * 昵称
	 */
	private String itsay;
	/**
	 * 头像
	 */
	private String userphoto;

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getItsay() {
		return itsay;
	}

	public void setItsay(String itsay) {
		this.itsay = itsay;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
}
