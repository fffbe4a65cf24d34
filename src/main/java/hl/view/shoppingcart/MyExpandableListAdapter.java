/*
 * Drives a two-level shopping cart list in which each group is a shop and each child is a cart
 * item, and binds checkboxes, edit mode, quantity controls and delete dialogs to the rows. Every
 * user action hands the model change to ShoppingCartBiz and then calls setSettleInfo. That call
 * pushes the count, amount, select-all and edit-all state to the page through
 * OnShoppingCartChangeListener, and notifyDataSetChanged then redraws the list. Deletions go
 * through ShoppingCartBiz together with this adapter, and delGoods and delAllGoods prune the
 * shared list, drop emptied shops and recompute each shop's selected flag. isEditAll is static and
 * so is shared by every instance.
 */
package hl.view.shoppingcart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.model.goodssellobjectsku;
import hl.model.shoppingcart;
import hl.model.shoppingcartinfo;
import hl.view.goods.Goods;
import hl.view.index.search.SearchActivity;
import hl.view.store.Store;
import hl.view.tools.ImageLoaderHelper;
import hl.view.tools.NumberInputDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车列表：组为店铺，子项为商品。选择、数量、删除都经由 ShoppingCartBiz，
 * 结果通过 OnShoppingCartChangeListener 通知购物车页面。
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	/** 整个购物车是否处于编辑（删除）状态，购物车重新加载时由页面复位 */
	public static boolean isEditAll = false;

	/**
	 * Used to inflate rows, show toasts and dialogs, and start the shop, goods and search
	 * activities.
	 */
	private Context context;
	/** 与页面共用同一个列表，删除时直接修改它 */
	private List<shoppingcart> groups = new ArrayList<shoppingcart>();
	/**
	 * Optional, but setSettleInfo does nothing while it is null, so it has to be set before
	 * setList for the totals to reach the page.
	 */
	private OnShoppingCartChangeListener mChangeListener;
	/** 全选状态 */
	private boolean isSelectAll = false;
	/**
	 * Formats prices held in fen as yuan with two decimals, e.g. 1999 / 100.0 gives 19.99.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	public MyExpandableListAdapter(Context context) {
		this.context = context;
	}

	public void setOnShoppingCartChangeListener(OnShoppingCartChangeListener changeListener) {
		this.mChangeListener = changeListener;
	}

	/**
	 * 设置数据源，并刷新合计
	 */
	public void setList(List<shoppingcart> list) {
		// A null list becomes an empty one so that the counts and loops never meet null; a
		// non-null list is kept by reference.
		this.groups = list == null ? new ArrayList<shoppingcart>() : list;
		// Reset here, and setSettleInfo then recomputes it from the shops' flags, but only when a
		// listener is set.
		isSelectAll = false;
		setSettleInfo();
	}

	/**
	 * 购物车页面底部控件（全选、结算、去逛逛、编辑、删除）共用的监听
	 */
	public View.OnClickListener getAdapterListener() {
		return listener;
	}

	/**
	 * Dispatches on the clicked view's id, because the page attaches this one listener to all of
	 * its bottom controls.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivSelectAll:
				// selectAll is given the current state and the view, and its return value is
				// stored as the new select-all state before the totals are recomputed.
				isSelectAll = ShoppingCartBiz.selectAll(groups, isSelectAll, (ImageView) v);
				setSettleInfo();
				notifyDataSetChanged();
				break;
			case R.id.btnSettle:
				if (ShoppingCartBiz.hasSelectedGoods(groups)) {
					// Entries 2 and 3 of the count array go to settleAccounts, while setSettleInfo
					// shows entries 0 and 1.
					String[] info = ShoppingCartBiz.getShoppingCount(groups);
					ShoppingCartBiz.settleAccounts(context, info[2], info[3]);
				} else {
					Toast.makeText(context, "亲，请选择要结算的宝贝", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.sc_toa:
			case R.id.sc_togo:
				// The empty-cart link and the browse button both open the search page with pfid 0.
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra("pfid", 0);
				context.startActivity(intent);
				break;
			case R.id.tvEditAll:
				// Toggling the static flag hides every shop's own edit button in getGroupView and
				// switches every child to its edit layout.
				isEditAll = !isEditAll;
				if (mChangeListener != null) {
					mChangeListener.onAllEdit(isEditAll);
				}
				notifyDataSetChanged();
				break;
			case R.id.btnDel:
				// With nothing selected, a hint is shown and the confirmation dialog is skipped.
				if (!ShoppingCartBiz.hasSelectedGoods(groups)) {
					Toast.makeText(context, "亲，请选择要删除的宝贝", Toast.LENGTH_SHORT).show();
					break;
				}
				new AlertDialog.Builder(context).setMessage("确定删除选中的宝贝？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The ids are collected only after the user confirms, so they
								// reflect the selection at that moment.
								List<Long> shopCarIdList = ShoppingCartBiz.getShoppingDels(groups);
								// This adapter is handed over, and delAllGoods below is the method
								// that prunes the local list by these ids.
								ShoppingCartBiz.delAllGoods(shopCarIdList, context,
										MyExpandableListAdapter.this);
							}
						}).setNegativeButton("取消", null).show();
				break;
			}
		}
	};

	/**
	 * 删除一件商品（服务器已删除后调用），店铺空了则一并移除
	 */
	public void delGoods(int groupPosition, int childPosition) {
		// The positions are the ones captured when the row was bound. A shop is dropped as soon as
		// its last item goes, which shifts every later shop position down by one.
		List<shoppingcartinfo> goodses = groups.get(groupPosition).getShopGoodses();
		goodses.remove(childPosition);
		if (goodses.isEmpty()) {
			groups.remove(groupPosition);
		}
		// Neither the totals nor the list view are refreshed here, so setSettleInfo and
		// notifyDataSetChanged have to follow.
		refreshGroupSelected();
	}

	/**
	 * 删除多件商品（服务器已删除后调用），按购物车id移除
	 */
	public void delAllGoods(List<Long> shopCarIdList) {
		// Iterator.remove is used at both levels so that items and emptied shops can be removed
		// during the walk without any index shifting.
		Iterator<shoppingcart> groupIt = groups.iterator();
		while (groupIt.hasNext()) {
			List<shoppingcartinfo> goodses = groupIt.next().getShopGoodses();
			Iterator<shoppingcartinfo> childIt = goodses.iterator();
			while (childIt.hasNext()) {
				if (shopCarIdList.contains(childIt.next().getShopCarId())) {
					childIt.remove();
				}
			}
			if (goodses.isEmpty()) {
				groupIt.remove();
			}
		}
		refreshGroupSelected();
	}

	/** 删除后店铺是否全选要按剩下的商品重新判断 */
	private void refreshGroupSelected() {
		// A shop counts as selected only when every remaining item is selected, e.g. deleting the
		// one unselected item of a shop leaves that shop fully selected.
		for (shoppingcart group : groups) {
			boolean all = true;
			for (shoppingcartinfo child : group.getShopGoodses()) {
				if (!child.isChildSelected()) {
					all = false;
					break;
				}
			}
			group.setIsGroupSelected(all);
		}
	}

	/**
	 * 把当前的选中数量、金额（分）、全选和编辑状态通知页面
	 */
	public void setSettleInfo() {
		// Without a listener nothing is computed, so isSelectAll is not updated either.
		if (mChangeListener == null) {
			return;
		}
		// isShow 只负责空购物车，标题和合计以随后的 onDataChange 为准
		mChangeListener.isShow(groups);
		String[] info = ShoppingCartBiz.getShoppingCount(groups);
		mChangeListener.onDataChange(info[0], info[1]);
		// Select-all holds only when the cart is non-empty and every shop is selected, so an empty
		// cart always reports false.
		isSelectAll = !groups.isEmpty() && isAllGroupSelected();
		mChangeListener.onSelectItem(isSelectAll);
		// The edit state is reported on every refresh so that the page's buttons follow the static
		// flag.
		mChangeListener.onAllEdit(isEditAll);
	}

	private boolean isAllGroupSelected() {
		for (shoppingcart group : groups) {
			if (!group.isGroupSelected()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getShopGoodses().size();
	}

	@Override
	public shoppingcart getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public shoppingcartinfo getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getShopGoodses().get(childPosition);
	}

	/**
	 * Ids are plain positions that shift after a deletion, which is why hasStableIds returns
	 * false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		// Rows are recycled: a view is inflated and its holder stored in the tag only the first
		// time, and later calls reuse that holder.
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_elv_group_test, null);
			holder.ivCheckGroup = (ImageView) convertView.findViewById(R.id.ivCheckGroup);
			holder.tvShopNameGroup = (TextView) convertView.findViewById(R.id.tvShopNameGroup);
			holder.tvEdit = (TextView) convertView.findViewById(R.id.tvEdit);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		final shoppingcart group = getGroup(groupPosition);
		holder.tvShopNameGroup.setText(group.getShopName());
		ShoppingCartBiz.checkItem(group.isGroupSelected(), holder.ivCheckGroup);
		// 整体编辑时不再单独编辑店铺
		if (isEditAll) {
			holder.tvEdit.setVisibility(View.GONE);
		} else {
			holder.tvEdit.setVisibility(View.VISIBLE);
			holder.tvEdit.setText(group.isEditing() ? "完成" : "编辑");
		}

		// Listeners are set anew on every bind, so a recycled row never keeps the handlers of the
		// shop it showed before.
		holder.ivCheckGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShoppingCartBiz.selectGroup(groups, groupPosition);
				setSettleInfo();
				notifyDataSetChanged();
			}
		});
		holder.tvShopNameGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Store.class);
				intent.putExtra("storeid", group.getShopId());
				context.startActivity(intent);
			}
		});
		holder.tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Per-shop editing affects only this shop's children, which read group.isEditing()
				// in getChildView.
				group.setIsEditing(!group.isEditing());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Final so that the quantity listeners and the number dialog can write to holder.tvNum.
		final ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_elv_child_test, null);
			holder.ivCheckGood = (ImageView) convertView.findViewById(R.id.ivCheckGood);
			holder.ivGoods = (ImageView) convertView.findViewById(R.id.ivGoods);
			holder.tvItemChild = (TextView) convertView.findViewById(R.id.tvItemChild);
			holder.llGoodInfo = convertView.findViewById(R.id.llGoodInfo);
			holder.tvGoodsParam = (TextView) convertView.findViewById(R.id.tvGoodsParam);
			holder.tvPriceNew = (TextView) convertView.findViewById(R.id.tvPriceNew);
			holder.tvNum2 = (TextView) convertView.findViewById(R.id.tvNum2);
			holder.rlEditStatus = convertView.findViewById(R.id.rlEditStatus);
			holder.ivReduce = (ImageView) convertView.findViewById(R.id.ivReduce);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.ivAdd);
			holder.tvDel = (TextView) convertView.findViewById(R.id.tvDel);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		final shoppingcart group = getGroup(groupPosition);
		final shoppingcartinfo child = getChild(groupPosition, childPosition);
		// A child shows its edit layout when either the whole cart or its own shop is in edit
		// mode.
		boolean editing = isEditAll || group.isEditing();
		// A sell status of 0 greys the title, replaces the SKU text with a notice and blocks both
		// selecting and the number dialog.
		final boolean offShelf = child.getGoodsSellStatus() == 0;

		ShoppingCartBiz.checkItem(child.isChildSelected(), holder.ivCheckGood);
		ImageLoaderHelper.getInstance().setImage(holder.ivGoods,
				AppUrlReadUtil.imageUrl + child.getGoodsMainImage());
		holder.tvItemChild.setText(child.getGoodsTitle());
		holder.tvItemChild.setTextColor(offShelf ? Color.GRAY : Color.BLACK);
		if (offShelf) {
			holder.tvGoodsParam.setText("该宝贝已下架");
		} else {
			String skuStr = "";
			if (child.getGoodsSellSkus() != null) {
				for (goodssellobjectsku sku : child.getGoodsSellSkus()) {
					// Each SKU is appended as name:value plus a separator, e.g. two SKUs give
					// "Color:Red; Size:L; ", including a trailing separator.
					skuStr += sku.getSkuname() + ":" + sku.getSkuvalue() + "; ";
				}
			}
			holder.tvGoodsParam.setText(skuStr);
		}
		// 价格单位为分
		holder.tvPriceNew.setText("￥" + df.format(child.getPrice() / 100.0));
		holder.tvNum2.setText("×" + child.getAmount());
		holder.tvNum.setText(String.valueOf(child.getAmount()));
		// The normal info block and the edit controls are never visible at the same time.
		holder.llGoodInfo.setVisibility(editing ? View.GONE : View.VISIBLE);
		holder.rlEditStatus.setVisibility(editing ? View.VISIBLE : View.GONE);

		holder.ivCheckGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已下架的不能选中，只能在编辑状态下单独删除
				if (offShelf && !child.isChildSelected()) {
					Toast.makeText(context, "亲，该宝贝已下架，去逛逛别的吧！", Toast.LENGTH_SHORT).show();
					return;
				}
				// An off-shelf item that is already selected still reaches selectOne, so it can be
				// unselected.
				ShoppingCartBiz.selectOne(groups, groupPosition, childPosition);
				setSettleInfo();
				notifyDataSetChanged();
			}
		});
		View.OnClickListener toGoods = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Goods.class);
				intent.putExtra("goodsid", child.getGoodsId());
				context.startActivity(intent);
			}
		};
		holder.ivGoods.setOnClickListener(toGoods);
		holder.tvItemChild.setOnClickListener(toGoods);
		holder.ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delta +1 is passed along with the item, its count view and its stock, and
				// afterNumChange then refreshes the totals and rows.
				ShoppingCartBiz.addOrReduceGoodsNum(1, child, holder.tvNum, context, child.getGoodsStock());
				afterNumChange();
			}
		});
		holder.ivReduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delta -1 goes through the same call.
				ShoppingCartBiz.addOrReduceGoodsNum(-1, child, holder.tvNum, context, child.getGoodsStock());
				afterNumChange();
			}
		});
		holder.tvNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (offShelf) {
					Toast.makeText(context, "亲，该宝贝已下架，去逛逛别的吧！", Toast.LENGTH_SHORT).show();
					return;
				}
				NumberInputDialog dialog = new NumberInputDialog(context, "修改购买数量",
						child.getGoodsStock(), holder.tvNum.getText().toString());
				dialog.setListener(new NumberInputDialog.MakeSureListener() {
					@Override
					public void MakeSure(String str) {
						// The dialog's text is written into tvNum before the call, and delta 0
						// passes no step of its own.
						holder.tvNum.setText(str);
						ShoppingCartBiz.addOrReduceGoodsNum(0, child, holder.tvNum, context, child.getGoodsStock());
						afterNumChange();
					}
				});
				dialog.show();
			}
		});
		holder.tvDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setMessage("确定删除该宝贝？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The shop and item positions from bind time go along so that
								// delGoods can remove exactly this row.
								ShoppingCartBiz.delGood(child.getShopCarId(), groupPosition,
										childPosition, context, MyExpandableListAdapter.this);
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		return convertView;
	}

	/** 数量改变后刷新合计 */
	private void afterNumChange() {
		// The totals come first and the redraw second, so the select icons and amounts agree with
		// the new quantities.
		setSettleInfo();
		notifyDataSetChanged();
	}

	/**
	 * Caches the group row's views so that findViewById runs only once per inflated row.
	 */
	private static class GroupHolder {
		ImageView ivCheckGroup;
		TextView tvShopNameGroup;
		TextView tvEdit;
	}

	/**
	 * Holds the same kind of cache for a goods row, covering both its normal and its edit layouts.
	 */
	private static class ChildHolder {
		ImageView ivCheckGood, ivGoods, ivReduce, ivAdd;
		TextView tvItemChild, tvGoodsParam, tvPriceNew, tvNum2, tvNum, tvDel;
		View llGoodInfo, rlEditStatus;
	}
}
