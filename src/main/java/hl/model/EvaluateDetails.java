/*
 * Serializable bean for one evaluation entry that nests EvaluateImages, orderdetailsku and
 * EvaluateAdd lists beside its strings, so one instance holds its images, its sku rows and its
 * follow-ups together.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

public class EvaluateDetails implements Serializable {

	private String title;
	private List<EvaluateImages> imagelist;
	/**
	 * Two separate time strings, addtime and time, are kept; neither is parsed or checked against
	 * the other here.
	 */
	private String addtime;
	private String time;
	private String log;
	private List<orderdetailsku> skus;
	private List<EvaluateAdd> addevaluatelist;
	private String nickname;
	/**
	 * An int, not a boolean, so any value may be stored; this class gives no meaning to particular
	 * values.
	 */
	private int isname;
	/**
	 * Same field name as EvaluateAdd.replylog, but this one sits on the entry itself rather than
	 * on a follow-up.
	 */
	private String replylog;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public List<EvaluateImages> getImagelist() {
		return imagelist;
	}

	public void setImagelist(List<EvaluateImages> imagelist) {
		this.imagelist = imagelist;
	}

	public List<EvaluateAdd> getAddevaluatelist() {
		return addevaluatelist;
	}

	public void setAddevaluatelist(List<EvaluateAdd> addevaluatelist) {
		this.addevaluatelist = addevaluatelist;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getIsname() {
		return isname;
	}

	public void setIsname(int isname) {
		this.isname = isname;
	}

	public String getReplylog() {
		return replylog;
	}

	public void setReplylog(String replylog) {
		this.replylog = replylog;
	}

	public List<orderdetailsku> getSkus() {
		return skus;
	}

	public void setSkus(List<orderdetailsku> skus) {
		this.skus = skus;
	}
}
