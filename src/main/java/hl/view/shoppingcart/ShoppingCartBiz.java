/*
 * Static helpers that keep cart selection consistent between groups and their goods, total the
 * selected lines, and send cart changes to the server through ShoppingCartHttpBiz. Each selection
 * method flips a flag, recomputes the group flag from its children, and returns whether every
 * group is selected, so the caller can update the select-all control. Counting methods walk every
 * group and child on each call. The network methods touch the adapter, TextView or item only
 * inside the response callback, so their effects arrive after the request returns.
 */
package hl.view.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torratix.R;

import hl.model.Carconfirm;
import hl.model.reqcar.shopcarpost;
import hl.model.shoppingcart;
import hl.model.shoppingcartinfo;
import hl.uiservice.ShoppingCartHttpBiz;
import hl.uiservice.common.ResponseCallback;
import hl.view.shopcar.MakeSureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 逻辑层 购物车处理
 */
public class ShoppingCartBiz {

	private static String numTxt;
	/**
	 * Total units of the selected lines, written only by getShoppingDels. It is shared static
	 * state, so read it right after that call.
	 */
	public static int sum = 0;

    /** 全选 */
	public static boolean selectAll(List<shoppingcart> groups,boolean isAllChecked, ImageView imsAllCheckBox) {
		
		// The new state is the inverse of the current select-all state, and the control's image is
		// updated to match it.
		boolean flag = !isAllChecked;
		checkItem(flag, imsAllCheckBox);
		for (int i = 0; i < groups.size(); i++) {
			groups.get(i).setIsGroupSelected(flag);
			// Children with sell status 0 are skipped and keep their current selection, while the
			// group flag is still set.
			for (int j = 0; j < groups.get(i).getShopGoodses().size(); j++) {
				/** 已下架的不能操作选择 */
				if(groups.get(i).getShopGoodses().get(j).getGoodsSellStatus()!=0){
					groups.get(i).getShopGoodses().get(j).setIsChildSelected(flag);
				}
			}
		}
		return flag;
	}

	/** 判断是否全选 - father */
	private static boolean isSelectAllGroup(List<shoppingcart> groups) {
		// Returns true for an empty list and stops at the first unselected group.
		boolean isSelect = true;
		for (int i = 0; i < groups.size(); i++) {
			boolean isChecked = groups.get(i).isGroupSelected();
			if (isChecked == false) {
				isSelect = false;
				break;
			}
		}
		return isSelect;
	}

	/** 判断是否全选 - child */
	private static boolean isSelectAllChild(List<shoppingcartinfo> goodses) {
		boolean isSelect = true;
		for (int i = 0; i < goodses.size(); i++) {
			boolean isChecked = goodses.get(i).isChildSelected();
			if (isChecked == false) {
				isSelect = false;
				break;
			}
		}
		return isSelect;
	}

	/** 选中一个 */
	public static boolean selectOne(List<shoppingcart> groups,int groupPosition, int childPosition) {
		// Toggles one child, then sets the group flag from all of its children, then returns the
		// flag for all groups. Children with sell status 0 count too, so one of them left
		// unselected keeps its group unselected. Example: in a group of two with one selected,
		// tapping the other selects the group.
		boolean flag = !groups.get(groupPosition).getShopGoodses()
				.get(childPosition).isChildSelected();
		groups.get(groupPosition).getShopGoodses().get(childPosition)
				.setIsChildSelected(flag);
		flag = isSelectAllChild(groups.get(groupPosition).getShopGoodses());
		groups.get(groupPosition).setIsGroupSelected(flag);
		flag = isSelectAllGroup(groups);

		return flag;
	}

	/** 选中group */
	public static boolean selectGroup(List<shoppingcart> groups,int groupPosition) {
		// Toggles the group; children with sell status 0 keep their state, as in selectAll.
		boolean flag = false;
		if (groups.get(groupPosition).isGroupSelected()) {
			flag = false;
		} else {
			flag = true;
		}
		groups.get(groupPosition).setIsGroupSelected(flag);
		for (int i = 0; i < groups.get(groupPosition).getShopGoodses().size(); i++) {
			/** 已下架的不能操作选择 */
			if(groups.get(groupPosition).getShopGoodses().get(i).getGoodsSellStatus()!=0){
				groups.get(groupPosition).getShopGoodses().get(i).setIsChildSelected(flag);
			}
		}
		flag = isSelectAllGroup(groups);
		return flag;
	}

	/** 改变控件的显示状态 */
	public static boolean checkItem(boolean flag, ImageView view) {
		// Returns flag unchanged so callers can use the call as a value.
		if (flag){
			view.setImageResource(R.drawable.shopcar_selected);
		}else{
			view.setImageResource(R.drawable.shopcar_select);
		}
		return flag;
	}

	/**
	 * 统计已选择商品的数量、金额、购物车id和商品id
	 */
	public static String[] getShoppingCount(List<shoppingcart> groups) {

		// Result slots: [0] number of selected lines (not units), [1] sum of price times amount
		// via DecimalUtil string arithmetic, [2] cart ids and [3] goods ids. The id slots are
		// comma-joined, each with a trailing comma; for example, ids 7 and 9 give "7,9,".
		String [] info = new String[4];
		String num = "0";// 选中的数量
		String money = "0";// 选中的金额
		String shopcarids = "";// 选中的购物车id
		String goodsids = "";// 选中的商品id
		/** 循环计数 */
		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < groups.get(i).getShopGoodses().size(); j++) {
				boolean isChecked = groups.get(i).getShopGoodses().get(j)
						.isChildSelected();
				if (isChecked == true) {
					/** 选中一个 子商品 计数 */
					String price = groups.get(i).getShopGoodses().get(j).getPrice() + "";
					String count = groups.get(i).getShopGoodses().get(j).getAmount() + "";
					String value = DecimalUtil.multiply(price, count);
					money = DecimalUtil.add(money, value);
					// Counts lines; units are summed separately in getShoppingDels.
					num = DecimalUtil.add(num, "1");
					shopcarids = shopcarids+ groups.get(i).getShopGoodses().get(j).getShopCarId() +",";
					goodsids = goodsids+ groups.get(i).getShopGoodses().get(j).getGoodsId() +",";
				}
			}
		}
		info[0]=num;
		info[1]=money;
		info[2]=shopcarids;
		info[3]=goodsids;
		return info;
	}
	
	/**
	   * 获取List中选中的ID和数量的总和
	   */
	  public static List<Long> getShoppingDels( List<shoppingcart> groups) {
		 
		  // Reset first so the static total reflects only this call.
		  sum = 0;
		  List<Long> shopCarIdList = new ArrayList<Long>();
		  /** 循环计算 */
		  for (int i = 0; i < groups.size(); i++) {
			  for (int j = 0; j < groups.get(i).getShopGoodses().size(); j++) {
				boolean isChecked = groups.get(i).getShopGoodses().get(j)
						.isChildSelected();
				if (isChecked == true) {
				/** 选中一个 子商品 计算数*/
					 shopCarIdList.add(Long.valueOf(groups.get(i).getShopGoodses().get(j).getShopCarId()));
					 sum+=groups.get(i).getShopGoodses().get(j).getAmount();
				}
			}
		}
		return shopCarIdList;
	}

	/** 判断购物车是否有已选购的商品 */
	public static boolean hasSelectedGoods(List<shoppingcart> groups) {
		/** 获取选中的商品数量 */
		String info = ShoppingCartBiz.getShoppingCount(groups)[0];
		// When nothing is selected, num keeps its initial "0", so this string comparison works
		// without parsing.
		if ("0".equals(info)) {
			return false;
		}
		return true;
	}

	/** 增加一个商品id到购物车 */
	public static void addGoodToCart(String goodId, String isCommon) {
	}

/**=======================================================================================================*/
/**
 * 购物车表操作接口的调用 
 */
	/** 删除商品 单件 */
	public static void delGood(long id, final int groupPosition,
			final int chilidPosition, final Context context,
			final MyExpandableListAdapter adapter) {
		// Wraps the single id in a list so the same delete request serves one item or many.
		final List<Long> shopCarIdList = new ArrayList<Long>();
		shopCarIdList.add(id); 
		// 调用删除购物车接口
		ShoppingCartHttpBiz.requestDelcar(context, shopCarIdList, new ResponseCallback() {
			@Override
			public void onFinish(final String response) {
				// 回调接口
				boolean isChange = ShoppingCartHttpBiz.handleSetcar(response);
				if (isChange) {
					// Local data changes only after the server confirms. The adapter then
					// recomputes its totals and redraws, in that order.
					adapter.delGoods(groupPosition, chilidPosition);
					adapter.setSettleInfo();
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError() {}
		});
	}
	/** 删除商品 多件*/
	public static void delAllGoods(final List<Long>  shopCarIdList, final Context context,
			final MyExpandableListAdapter adapter) {
		// 调用删除购物车接口
		ShoppingCartHttpBiz.requestDelcar(context, shopCarIdList, new ResponseCallback() {
			@Override
			public void onFinish(final String response) {
				// 回调接口
				boolean isChange = ShoppingCartHttpBiz.handleSetcar(response);
				if (isChange) {
					// Removes the same ids that were sent, and only after the server accepts the
					// delete.
					adapter.delAllGoods(shopCarIdList);
					adapter.setSettleInfo();
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError() {}
		});
	}
	
	/** 增加或减少 某商品 当前id 的数量 */
	public static void addOrReduceGoodsNum(int AddOrReduce,
			shoppingcartinfo myChild, TextView mTvnum, Context context,int stock) {
		//判断该商品是否已下架，下架则不可以点击		
		if(myChild.getGoodsSellStatus()==0){
			Toast.makeText(context, "亲，该宝贝已下架，去逛逛别的吧！",Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The amount goes through a string and is parsed back. AddOrReduce 1 adds one up to stock,
		// -1 subtracts one down to 1, and 0 takes the number typed in the TextView. Example: with
		// amount 3, stock 3 and AddOrReduce 1, the amount stays 3 and a toast is shown, and the
		// request below is still sent with 3.
		String num = myChild.getAmount() + "";//获取购物车中的商品数量
		if (1 == AddOrReduce) {
			int intNum = Integer.parseInt(num);
			if (intNum < stock) {
				intNum = intNum + 1;
				num = String.valueOf(intNum);
				mTvnum.setText(num);
			} else {
				Toast.makeText(context, "亲,宝贝不能购买更多咯", Toast.LENGTH_LONG)
						.show();
			}
		} else if (-1 == AddOrReduce) {
			int intNum = Integer.parseInt(num);
			if (intNum > 1) {
				intNum = intNum - 1;
				num = String.valueOf(intNum);
			} else {
				// Lower bound of 1: reducing from 1 keeps 1.
				num = "1";
				Toast.makeText(context, "亲，宝贝再少就没啦！", Toast.LENGTH_SHORT).show();
			}
			mTvnum.setText(num);
		} else if (0 == AddOrReduce) {
			num = mTvnum.getText().toString();
		}
		
		List<shopcarpost> data = new ArrayList<shopcarpost>();// 购物车类
		shopcarpost model = new shopcarpost(myChild.getShopCarId(),Long.parseLong(num));
		data.add(model);
		
		/** 请求购物车方法 */
		requestSetcar(context,mTvnum ,data, myChild,num);
		
		try {
			// Must stay after requestSetcar, so the rollback captured there holds the amount from
			// before this change.
			myChild.setAmount(Integer.parseInt(num));
		} catch (NumberFormatException e) {
			myChild.setAmount(0);
			e.printStackTrace();
		}
	}

	public static void requestSetcar(final Context context,final TextView mTvnum,List<shopcarpost> data,final shoppingcartinfo myChild,final String num) {
		// The amount before this change: the caller sets the line to num only after this call.
		final int before = myChild.getAmount();
		ShoppingCartHttpBiz.requestSetcar(null, data,new ResponseCallback() {

			@Override
			public void onFinish(String response) {
				// 回调接口
				boolean isChange = ShoppingCartHttpBiz.handleSetcar(response);
				// On rejection, the view and the item are set back to the amount before the change.
				if (!isChange) {
					Toast.makeText(context, "亲,宝贝不能购买更多咯", Toast.LENGTH_LONG).show();
					// Example: an amount raised from 2 to 3 and then rejected shows 2 again, and
					// the item is set back to 2.
					mTvnum.setText(String.valueOf(before));
					try {
						myChild.setAmount(before);
					} catch (NumberFormatException e) {
						myChild.setAmount(0);
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onError() {}
		});
	}
	
	/** 结算商品 */
	public static void settleAccounts(final Context context,final String shopcarids,final String goodsids) {
		/** 此处请求获取 预付款 实体类 carconfirm */
		ShoppingCartHttpBiz.requestAccountcar(context,new ResponseCallback() {

			@Override
			public void onFinish(String response) {
				// 回调接口 
				Carconfirm data = ShoppingCartHttpBiz.handleAccountcar(response);
				
				Intent intentMakeSure = new Intent(context, MakeSureActivity.class);
				Bundle b = new Bundle();
				// Marks this helper as the source, in the same className extra that
				// MoreAddressActivity reads.
				b.putString("className", "ShoppingCartBiz");
				b.putSerializable("data", data);
				b.putSerializable("shopcarids", shopcarids);
				b.putSerializable("goodsids", goodsids);
				intentMakeSure.putExtras(b);
				// 启动MakeSureActivity
				context.startActivity(intentMakeSure);

			}

			@Override
			public void onError() {
			}
		}, shopcarids, null);
	}
	
	/**查询购物车商品数量**/
	public static int[] getGoodsCount(List<shoppingcart> groups){
		// Slot [0] is total units across all lines and slot [1] is the number of lines. Example:
		// groups with amounts {2,1} and {4} give [7, 3].
		int[] loadsCount = new int[2];
		int loadsCounts = 0;
		int groupCount = 0;
		for (int i = 0; i < groups.size(); i++) {
			List<shoppingcartinfo> goodses = groups.get(i).getShopGoodses();
			int groupsize = goodses.size();
			groupCount = groupCount + groupsize;
			
			for (int j = 0; j < goodses.size(); j++) {
				int count = goodses.get(j).getAmount();
				loadsCounts = loadsCounts + count;
			}
		}

		loadsCount[0] = loadsCounts;
		loadsCount[1] = groupCount;
		return loadsCount;
	}

}
