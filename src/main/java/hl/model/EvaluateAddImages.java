/*
 * Serializable bean with one string, bigimage, used as the element type of
 * EvaluateAdd.addimagelist.
 */
package hl.model;

import java.io.Serializable;

public class EvaluateAddImages implements Serializable {
	private String bigimage;

	public String getBigimage() {
		return bigimage;
	}

	public void setBigimage(String bigimage) {
		this.bigimage = bigimage;
	}
}
