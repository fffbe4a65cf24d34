/*
 * Offers a static requestIsUp that takes a GoodsInterface and has an empty body.
 */
package hl.view.goods;

public class GoodsBiz {

	public static void requestIsUp(GoodsInterface goodsInterface) {
	}

	
}
