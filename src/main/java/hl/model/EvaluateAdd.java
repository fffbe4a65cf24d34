/*
 * Serializable bean holding the strings addlog, addtime and replylog plus a list of
 * EvaluateAddImages; EvaluateDetails keeps a list of these in addevaluatelist.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

public class EvaluateAdd implements Serializable {
	private String addlog;
	/**
	 * Time is kept as a plain string; nothing here parses it or checks its format.
	 */
	private String addtime;
	private List<EvaluateAddImages> addimagelist;
	private String replylog;

	public String getAddlog() {
		return addlog;
	}

	public void setAddlog(String addlog) {
		this.addlog = addlog;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public List<EvaluateAddImages> getAddimagelist() {
		return addimagelist;
	}

	public void setAddimagelist(List<EvaluateAddImages> addimagelist) {
		this.addimagelist = addimagelist;
	}

	public String getReplylog() {
		return replylog;
	}

	public void setReplylog(String replylog) {
		this.replylog = replylog;
	}

}
