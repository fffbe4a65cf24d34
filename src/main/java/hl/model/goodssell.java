/*
 * Price in fen and stock for one spec combination, keyed by sellvalue, which is the
 * underscore-joined value ids.
 */
package hl.model;

/**
 * 规格组合
 */
public class goodssell {
	/**
	 * 规格值id，"vid_vid"
	 */
	private String sellvalue;
	/**
	 * 价格（分）
	 */
	private long price;
	/**
	 * 库存
	 */
	private int stock;

	public String getSellvalue() {
		return sellvalue;
	}

	public long getPrice() {
		return price;
	}

	public int getStock() {
		return stock;
	}
}
