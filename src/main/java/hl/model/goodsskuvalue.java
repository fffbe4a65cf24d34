/*
 * One selectable spec value. valueid goes into a combination key, and value is the text shown next
 * to its imgpath picture.
 */
package hl.model;

/**
 * 规格值
 */
public class goodsskuvalue {
	/**
	 * 规格值id
	 */
	private long valueid;
	/**
	 * 规格值
	 */
	private String value;
	/**
	 * 图片路径
	 */
	private String imgpath;

	public long getValueid() {
		return valueid;
	}

	public String getValue() {
		return value;
	}

	public String getImgpath() {
		return imgpath;
	}
}
