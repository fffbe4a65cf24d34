/*
 * Callback through which a detail tab reports whether its content is at the top.
 */
package hl.view.goods;

public interface GoodsInterface {
	public void isPullup(boolean isup);
}
