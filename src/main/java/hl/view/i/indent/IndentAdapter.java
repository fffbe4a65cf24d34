/*
 * Binds each loaded order to one row of the order list, with the row showing a nested list of that
 * order's goods, a set of action buttons that depends on the order's status, and a checkbox used
 * for multi-select. filtrate (or selectAll) must run before the list shows data. It sets items and
 * gives each order id an entry in isSelectMap, which getView reads to draw and toggle each
 * checkbox. Toggling a checkbox keeps orderSelected in step and hands that list to
 * isSelectedListener. Button touches go through MyOnTouchListener, which starts activities or
 * async tasks for the order at the row's position.
 */
package hl.view.i.indent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torratix.R;

import hl.main.MainActivity;
import hl.model.PayOrder;
import hl.model.order;
import hl.model.orderdetail;
import hl.uiservice.ConfirmGoodsAsyncTask;
import hl.uiservice.DelectOrderAsyncTask;
import hl.uiservice.ReminddeliveryAsyncTask;
import hl.view.pay.PayActivity;
import hl.view.store.Store;
import hl.view.tools.LvHeightUtil;
import hl.view.tools.PxToDpUnit;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单简单适配器
 * 
 */
public class IndentAdapter extends BaseAdapter {

	private Context context = null;
	private IndentActivity indentActivity = null;
	private List<order> items = null;
	/**
	 * Tab filter passed to filtrate or selectAll. It is compared with 0 to show checkboxes on
	 * unpaid orders, and it is passed on to the delete task.
	 */
	private int status;// 订单状态
	public Toast mToast = null;
	/**
	 * Checkbox state keyed by order id. Entries are added per loaded order and never removed, and
	 * orders with the same id share one entry.
	 */
	Map<Long, Boolean> isSelectMap = new HashMap<Long, Boolean>();
	/**
	 * Checked orders in the order they were checked. This is the same list object handed to
	 * isSelectedListener.
	 */
	private List<order> orderSelected = new ArrayList<order>();
	ArrayList<String> orderPrice;
	/**
	 * Must be set before any checkbox is tapped, because the click handler calls it without a null
	 * check.
	 */
	private isSelectedListener isSelectedListener;

	public IndentAdapter(Context context) {
		super();
		this.context = context;
		// The cast requires the context to be an IndentActivity, because the remind and delete
		// tasks are given that activity.
		this.indentActivity = (IndentActivity) context;
	}

	public void setIsSelectedListener(isSelectedListener isSelectedListener) {
		this.isSelectedListener = isSelectedListener;
	}

	/**
	 * Page 1 replaces items with the caller's list and clears the selection, while later pages
	 * append to it. For example, 10 orders on page 1 followed by 10 on page 2 give n=10, so only
	 * indexes 10 to 19 get new false entries. A later page needs page 1 to have been loaded first,
	 * or items is null.
	 */
	public void filtrate(List<order> list, int status, int pageindex) {
		this.status = status;
		if (pageindex == 1) {
			this.items = list;
			orderSelected.clear();
			for (int i = 0; i < list.size(); i++) {
				isSelectMap.put(items.get(i).getOrderId(), false);
			}
		} else {
			int n = items.size();
			items.addAll(list);
			for (int i = n; i < items.size(); i++) {
				isSelectMap.put(items.get(i).getOrderId(), false);
			}
		}
	}

	/**
	 * Both branches clear the selection and set every loaded order's flag to isSelected. When
	 * selecting, each branch adds the element of list at the same index as the order in items.
	 */
	public void selectAll(List<order> list, int status, int pageindex,
			boolean isSelected) {
		this.status = status;
		if (pageindex == 1) {
			orderSelected.clear();
			for (int i = 0; i < items.size(); i++) {
				isSelectMap.put(items.get(i).getOrderId(), isSelected);
				if (isSelected) {
					orderSelected.add(list.get(i));
				}
			}
		} else {
			orderSelected.clear();
			int n = items.size();
			for (int i = 0; i < items.size(); i++) {
				isSelectMap.put(items.get(i).getOrderId(), isSelected);
				if (isSelected) {
					orderSelected.add(list.get(i));
				}
			}
		}
		// Deselecting all leaves orderSelected empty, whatever the branches added.
		if (!isSelected) {
			orderSelected.clear();
		}

	}

	/**
	 * Returns 0 until filtrate has supplied a list.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (this.items != null) {
			count = this.items.size();
		}
		return count;
	}

	@Override
	public order getItem(int position) {
		order item = null;
		if (this.items != null) {
			item = this.items.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled through the ViewHolder stored in the tag, so every view state set below
	 * must be set for every status, not only changed ones.
	 */
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.indent_shop_item, null);
			viewHolder.lyParent = (LinearLayout) contentView
					.findViewById(R.id.lyParent);
			viewHolder.listView = (ListView) contentView
					.findViewById(R.id.indent_commodity_listview);
			viewHolder.tvIndentShopName = (TextView) contentView
					.findViewById(R.id.tv_indent_shop_name);
			viewHolder.tvIndentCommodityNumber = (TextView) contentView
					.findViewById(R.id.tv_indent_commodity_number);
			viewHolder.tvIndentCommodityPrice = (TextView) contentView
					.findViewById(R.id.tv_indent_commodity_price);
			viewHolder.tvStatus = (TextView) contentView
					.findViewById(R.id.tvStatus);
			viewHolder.lyStore = (LinearLayout) contentView
					.findViewById(R.id.ll_indent_shop_top);
			viewHolder.btnIndentCheckLogistics = (Button) contentView
					.findViewById(R.id.btn_indent_check_logistics);
			viewHolder.btnIndentShipmentRemind = (Button) contentView
					.findViewById(R.id.btn_indent_Shipment_remind);
			viewHolder.btnIndentDelect = (Button) contentView
					.findViewById(R.id.btn_indent_delect);
			viewHolder.btnIndentPayment = (Button) contentView
					.findViewById(R.id.btn_indent_payment);
			viewHolder.btnIndentAffirmGoods = (Button) contentView
					.findViewById(R.id.btn_indent_affirm_goods);
			viewHolder.ivStatus = (ImageView) contentView
					.findViewById(R.id.ivStatus);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		// The value is unboxed, so the order's id must already be in isSelectMap. filtrate and
		// selectAll add that entry, but addItem does not.
		final Boolean isSelected = isSelectMap.get(items.get(position)
				.getOrderId());
		if (isSelected) {
			viewHolder.ivStatus.setBackgroundResource(R.drawable.shopcar_selected);
		} else
			viewHolder.ivStatus.setBackgroundResource(R.drawable.shopcar_select);

		// The listener captures position, so it flips the flag of the order this row shows, then
		// adds or removes that order in orderSelected to match.
		viewHolder.ivStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Boolean isSelected = !(isSelectMap.get(items.get(position)
						.getOrderId()));
				isSelectMap.put(items.get(position).getOrderId(), isSelected);
				if (!isSelected) {
					v.setBackgroundResource(R.drawable.shopcar_select);
					// Removes only the first entry whose id matches, then stops.
					for (int i = 0; i < orderSelected.size(); i++) {
						if (orderSelected.get(i).getOrderId() == items.get(
								position).getOrderId()) {
							orderSelected.remove(i);
							break;
						}
					}
				} else {
					v.setBackgroundResource(R.drawable.shopcar_selected);
					orderSelected.add(items.get(position));

				}
				isSelectedListener.selected(orderSelected);

			}
		});

		final order markerItem = getItem(position);
		if (markerItem != null) {
			// Each case calls clearBtn first to hide buttons left over from a recycled row, then
			// shows only its own. The checkbox appears only for unpaid orders, and only while the
			// tab status is 0.
			switch (items.get(position).getStatus()) {
			case -1:// 交易关闭
				clearBtn(viewHolder);
				viewHolder.btnIndentPayment.setVisibility(View.GONE);
				viewHolder.btnIndentDelect.setVisibility(View.VISIBLE);
				viewHolder.tvStatus.setText("交易关闭");
				viewHolder.ivStatus.setVisibility(View.GONE);
				break;
			case 0:// 待付款
				clearBtn(viewHolder);
				viewHolder.btnIndentPayment.setVisibility(View.VISIBLE);
				viewHolder.btnIndentPayment.setTextColor(Color.RED);
				viewHolder.btnIndentDelect.setVisibility(View.VISIBLE);
				viewHolder.tvStatus.setText("等待买家付款");
				if (status == 0) {
					viewHolder.ivStatus.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivStatus.setVisibility(View.GONE);
				}
				break;
			case 1:// 待发货
				clearBtn(viewHolder);
				viewHolder.btnIndentShipmentRemind.setVisibility(View.VISIBLE);
				viewHolder.tvStatus.setText("等待卖家发货");
				viewHolder.ivStatus.setVisibility(View.GONE);
				break;
			case 2:// 待收货
				clearBtn(viewHolder);
				viewHolder.btnIndentAffirmGoods.setTextColor(Color.RED);
				viewHolder.btnIndentCheckLogistics.setVisibility(View.VISIBLE);
				viewHolder.btnIndentAffirmGoods.setVisibility(View.VISIBLE);
				viewHolder.tvStatus.setText("卖家已发货");
				viewHolder.ivStatus.setVisibility(View.GONE);
				break;
			case 4:// 交易成功
				clearBtn(viewHolder);
				viewHolder.btnIndentCheckLogistics.setVisibility(View.VISIBLE);
				viewHolder.btnIndentDelect.setVisibility(View.VISIBLE);
				viewHolder.tvStatus.setText("交易完成");
				viewHolder.ivStatus.setVisibility(View.GONE);
				break;

			// Any code not listed, such as 3, is drawn exactly like a completed order (4).
			default:
				clearBtn(viewHolder);
				viewHolder.btnIndentCheckLogistics.setVisibility(View.VISIBLE);
				viewHolder.btnIndentDelect.setVisibility(View.VISIBLE);
				viewHolder.tvStatus.setText("交易完成");
				viewHolder.ivStatus.setVisibility(View.GONE);
				break;
			}

			viewHolder.tvIndentShopName.setText(items.get(position)
					.getShopName());
			// A new nested adapter is created on every bind. LvHeightUtil then sizes the inner
			// ListView to fit all its children, so the goods show fully inside the outer row.
			IndentItemAdapter listItemAdapter = new IndentItemAdapter(
					contentView.getContext(),
					items.get(position).getDetails());
			viewHolder.listView.setAdapter(listItemAdapter);
			LvHeightUtil.setListViewHeightBasedOnChildren(viewHolder.listView);
			viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Tapping any goods line opens the order details screen, passing the whole
					// serialized order and its id.
					Intent intent = new Intent(context,
							IndentParticularsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("shopBean", items.get(position));// 整个订单的对象传过去
					bundle.putLong("orderId", items.get(position).getOrderId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			// One listener is shared by the store header and all five buttons, and it tells them
			// apart by view id.
			MyOnTouchListener myBtnListtener = new MyOnTouchListener(position);
			viewHolder.btnIndentCheckLogistics
					.setOnTouchListener(myBtnListtener);
			viewHolder.lyStore.setOnTouchListener(myBtnListtener);
			viewHolder.btnIndentShipmentRemind
					.setOnTouchListener(myBtnListtener);
			viewHolder.btnIndentDelect.setOnTouchListener(myBtnListtener);
			viewHolder.btnIndentPayment.setOnTouchListener(myBtnListtener);
			viewHolder.btnIndentAffirmGoods.setOnTouchListener(myBtnListtener);

			viewHolder.tvIndentCommodityNumber.setText("共"
					+ items.get(position).getAmount() + "件商品");
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
			// payTotal is divided by 100 and padded to two decimals. For example, 12345 shows as
			// 123.45 and 500 shows as 5.00.
			String priceStr = df.format(items.get(position).getPayTotal() / 100.0);// 返回的是String类型的
			viewHolder.tvIndentCommodityPrice.setText("￥" + priceStr);
		}

		return contentView;

	}

	/**
	 * Appends without adding a selection entry, so getView for such a row hits the unboxing
	 * described above.
	 */
	public void addItem(order item) {

		items.add(item);
	}

	private static class ViewHolder {
		LinearLayout lyStore; // 店铺
		TextView tvIndentShopName; // 商店名
		TextView tvStatus; // 订单状态
		ListView listView; // 内嵌的listview
		LinearLayout lyParent;
		TextView tvIndentCommodityNumber; // 商品的个数
		TextView tvIndentCommodityPrice; // 总价
		Button btnIndentCheckLogistics; // 查看物流
		Button btnIndentShipmentRemind; // 提醒发货
		Button btnIndentDelect; // 删除订单
		Button btnIndentPayment; // 去付款
		Button btnIndentAffirmGoods; // 确认收货
		ImageView ivStatus;// 左上角多选
	}

	/**
	 * Hides all five action buttons so each status case starts from the same state.
	 */
	private void clearBtn(ViewHolder viewHolder) {
		viewHolder.btnIndentCheckLogistics.setVisibility(View.GONE);
		viewHolder.btnIndentShipmentRemind.setVisibility(View.GONE);
		viewHolder.btnIndentDelect.setVisibility(View.GONE);
		viewHolder.btnIndentPayment.setVisibility(View.GONE);
		viewHolder.btnIndentAffirmGoods.setVisibility(View.GONE);
	}

	/**
	 * Assumes a fixed 81dp per row plus one divider per item. For example, 3 rows at density 2
	 * give 3*162 = 486px plus 3 divider heights.
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		int totalHeight = 0;
		if (listAdapter != null) {
			// listAdapter.getCount()返回数据项的数目
			int listItemHeight = PxToDpUnit.dip2px(listView.getContext(), 81);

			totalHeight = listItemHeight * listAdapter.getCount();

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + listView.getDividerHeight()
					* listAdapter.getCount();// 最后加上分割线总长度
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Acts only on ACTION_UP and returns true for every event, so it consumes the whole gesture on
	 * the views it is attached to.
	 */
	class MyOnTouchListener implements View.OnTouchListener {

		private int position;

		public MyOnTouchListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {

				switch (v.getId()) {
				case R.id.btn_indent_check_logistics:
					Intent intent = new Intent(context,
							IndentLogisticsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", items.get(position));
					intent.putExtras(bundle);
					context.startActivity(intent);
					break;
				case R.id.btn_indent_affirm_goods:
					// The payment password is typed into a masked text field inside the dialog. On
					// confirm, it is sent with the user id and order id to ConfirmGoodsAsyncTask.
					final EditText editText = new EditText(context);
					editText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = editText.getText();
					// Places the cursor at the end of the field's text, which is index 0 while the
					// field is still empty.
					Selection.setSelection(etable, etable.length());
					new AlertDialog.Builder(context)
							.setTitle("请输入支付密码")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(editText)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											ConfirmGoodsAsyncTask confirmGoodsAsyncTask = new ConfirmGoodsAsyncTask(
													context);
											JsonObject confirmJson = new JsonObject();
											confirmJson.addProperty("userid",
													MainActivity.getUserid());
											confirmJson
													.addProperty(
															"orderid",
															items.get(position)
																	.getOrderId());
											confirmJson.addProperty(
													"paypassword", editText
															.getText()
															.toString()); // 支付密码
											confirmGoodsAsyncTask
													.execute(confirmJson);
										}
									}).setNegativeButton("取消", null).show();
					break;

				case R.id.ll_indent_shop_top:// 店铺
					Intent intent1 = new Intent(context, Store.class);
					intent1.putExtra("storeid", items.get(position).getShopId());
					context.startActivity(intent1);
					break;

				case R.id.btn_indent_Shipment_remind:
					ReminddeliveryAsyncTask reminddeliveryAsyncTask = new ReminddeliveryAsyncTask(
							indentActivity);
					JsonObject json = new JsonObject();
					json.addProperty("userid", MainActivity.getUserid());
					json.addProperty("orderid", items.get(position)
							.getOrderId());
					reminddeliveryAsyncTask.execute(json);
					break;

				case R.id.btn_indent_delect:
					dialog(position);
					break;

				// With several goods lines, titles are joined with "; " and amounts are summed, so
				// "A" x2 and "B" x1 give "A; B; " with a count of 3. A single line keeps its own
				// title, unit price and amount. With no lines, payOrder stays null and null is put
				// in the bundle.
				case R.id.btn_indent_payment:
					PayOrder payOrder = null;
					if (items.get(position).getDetails().size() > 1) {
						String title = "";
						int count = 0;
						for (orderdetail detail : items.get(position)
								.getDetails()) {// 循环获得此订单下的所有商品；

							title = title + detail.getGoodsTitle()
									+ "; ";
							count = count + detail.getAmount();
						}
						payOrder = new PayOrder(title, "商品描述：好", Double
								.toString(items.get(position).getPayTotal() / 100.0),
								"", count);
					}  else if (items.get(position).getDetails().size() == 1) {
						orderdetail detail = items.get(position)
								.getDetails().get(0);
						payOrder = new PayOrder(detail.getGoodsTitle(),
								"商品描述：好", Double
										.toString(items.get(position).getPayTotal() / 100.0),
								"￥" + detail.getPrice() / 100.0,
								detail.getAmount());
					}
					Intent payIntent = new Intent(context, PayActivity.class);
					Bundle payBundle = new Bundle();
					payBundle.putSerializable("payOrder", payOrder);
					// Built by double-to-string concatenation rather than the two-decimal format
					// used in the row, so 1050 becomes "10.5".
					String price = items.get(position).getPayTotal() / 100.0 + "";
					payBundle.putBoolean("isSingle", true);
					payBundle.putString("orderPrice", price);
					payBundle.putSerializable("orderid",
							items.get(position).getOrderId() + "");
					payIntent.putExtras(payBundle);
					context.startActivity(payIntent);

					break;

				default:
					break;
				}
			}
			return true;
		}
	}

	public interface isSelectedListener {
		public void selected(List<order> list);
	}

	/**
	 * Reuses one Toast, so a new message replaces the current text instead of queueing another
	 * toast.
	 */
	public void showToast(String info) {
		if (mToast == null) {
			mToast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(info);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * Asks for confirmation before deleting. The task gets the activity and the current tab
	 * status, plus a JSON body holding the user id and order id.
	 */
	protected void dialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("订单一旦删除就无法恢复！");
		builder.setTitle("确定删除订单？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DelectOrderAsyncTask delectOrderAsyncTask = new DelectOrderAsyncTask(
						indentActivity, status);
				JsonObject delectJson = new JsonObject();
				delectJson.addProperty("userid", MainActivity.getUserid());
				delectJson.addProperty("orderid", items.get(position)
						.getOrderId());
				delectOrderAsyncTask.execute(delectJson);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
