/*
 * Callbacks a cart screen receives when edit mode, selection, selected ids or the group list
 * change.
 */
package hl.view.shoppingcart;

import hl.model.shoppingcart;

import java.util.List;

/**
 * 购物车页面的回调函数
 * 
 */
public interface OnShoppingCartChangeListener {
	/** 购物车页面编辑状态的改变 */
	void onAllEdit(boolean isAllEdit);

	/** 购物车页面选中商品的改变 */
	void onSelectItem(boolean isAllSelected);

	/** 当商品数量变化时通知最新的商品信息 */
	void onDataChange(String shopcarids, String goodsids);
	
	void isShow(List<shoppingcart> groupList);
}
