/*
 * Shows the user's orders in a pull-to-refresh list split into five status tabs, and lets the user
 * select orders and send them to PayActivity for payment. Choosing a tab sets status, resets the
 * shared page counter to 1 and calls getData, which requests that page through OrderListAsyncTask.
 * The callback parses the reply and posts it to handler, which on the main thread replaces or
 * extends datas and the adapter. Pulling up asks for the next page and pulling down reloads page
 * 1. Selections arrive from IndentAdapter through selected, or from the select-all control, and
 * fill orders, which the pay button turns into a PayOrder bundle.
 */
package hl.view.i.indent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torratix.R;

import hl.main.BaseActivity;
import hl.model.PayOrder;
import hl.model.order;
import hl.model.orderdetail;
import hl.uiservice.OrderListAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.i.indent.IndentAdapter.isSelectedListener;
import hl.view.pay.PayActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class IndentActivity extends BaseActivity implements OnClickListener, isSelectedListener {
	/**
	 * Page last requested for the current tab, starting at 1. It is static, so every instance of
	 * this activity shares it and it outlives each one. Pull-up increments it before asking, and
	 * the handler steps it back when that page comes back empty.
	 */
	public static int pageindex = 1;
	private IndentActivity indentActivity;
	private ImageView ivIndentLineWaitPayment;                                           // 待付款线
	private ImageView ivIndentLineWaitShipments;                                         // 待发货线
	private ImageView ivIndentLineWaitTakegoods;                                         // 待收货线
	private ImageView ivIndentLineWaitEvaluate;                                          // 评价线
	private ImageView ivIndentLineAll;                                                   // 全部下的线
	private RelativeLayout rlNull;
	private RelativeLayout rlError;
	private LinearLayout lySelectAll;
	private Button btnPay, btnRefresh, btnBack;
	private RelativeLayout rlBottom;
	private ImageView ivSelected;
	private TextView tvIndentWaitPayment;                                                // 待付款字
	private TextView tvIndentWaitShipments;                                              // 待发货字
	private TextView tvIndentWaitTakegoods;                                              // 待收货字
	private TextView tvIndentWaitEvaluate;                                               // 评价字
	private TextView tvIndentAll;                                                        // 全部下的字
	private TextView tvMoney;
	private ImageView bt_indent_top_black;
	private PullToRefreshListView pList;
	/**
	 * Status code of the shown tab, sent as the order-list filter: 9 all, 0 wait payment, 1 wait
	 * shipments, 2 wait take goods, 4 wait evaluate. The handler drops replies tagged with a
	 * different code.
	 */
	private int status = 9;
	private IndentAdapter mAdapter;
	/**
	 * View id of the selected tab; setTabSelection does nothing when asked for this id again. It
	 * starts at 0, which matches no tab, so the first selection from onCreate always loads data.
	 */
	private int layoutRecord = 0;
	private int mystata = 1;
	private String shopcar = "";
	private DecimalFormat df;
	/**
	 * Orders chosen for payment. They are filled by selected or by select-all and cleared on every
	 * tab change.
	 */
	private List<order> orders = new ArrayList<order>();
	/**
	 * Every order loaded for the current tab across all pages so far. Select-all copies it, and
	 * selected compares against its size.
	 */
	private List<order> datas = new ArrayList<order>();
	private LinearLayout llIndentTopBlack;
	/**
	 * Retries left after failed requests. It is only ever decremented, so at most two retries
	 * happen over the activity's life; after that each failure shows the error panel.
	 */
	private int errorCount = 2;
	private boolean isAllSelected = false;

	/**
	 * Runs on the main thread with the parsed order list from getData, whose page and tab come in
	 * arg1 and arg2. Page 1 replaces the shown data, and later pages append to it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			List<order> orderList = (List<order>) msg.obj;
			int page = msg.arg1;
			// A reply for another tab, or for a page past the one the list now stands at (it was
			// reloaded since), belongs to no list shown here.
			if (msg.arg2 != status || page > pageindex) {
				return;
			}
			// A reply for the current list hides both placeholders before deciding what to show.
			rlNull.setVisibility(View.GONE);
			rlError.setVisibility(View.GONE);
			if (page != 1) {
				pList.setVisibility(View.VISIBLE);
				if (orderList.size() > 0) {
					// Newly appended rows start unselected, so the select-all mark is switched
					// off.
					isAllSelected = false;
					ivSelected.setImageResource(R.drawable.shopcar_select);
					datas.addAll(orderList);
					mAdapter.filtrate(orderList, status, page);
					mAdapter.notifyDataSetChanged();
					// Pull-up stays enabled while pages keep bringing orders.
					pList.setMode(Mode.BOTH);
				} else {
					// An empty later page means the end was reached: pull-up is disabled and the
					// counter steps back, so an empty page 3 leaves pageindex at 2.
					pList.setMode(Mode.PULL_DOWN_TO_REFRESH);
					pageindex--;
				}
			} else {
				if (orderList.size() > 0) {
					// Page 1 rebuilds datas from scratch, so rows from an earlier load or tab
					// don't linger.
					datas.clear();
					datas.addAll(orderList);
					pList.setVisibility(View.VISIBLE);
					mAdapter.filtrate(orderList, status, page);
					mAdapter.notifyDataSetChanged();
					// Scrolls back to the top so a reload doesn't leave the view deep in the old
					// list.
					pList.getRefreshableView().setSelection(0);
					pList.setMode(Mode.BOTH);
				} else {
					// The tab has no orders at all, so the list is swapped for the empty panel.
					pList.setVisibility(View.GONE);
					rlNull.setVisibility(View.VISIBLE);
					rlError.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.indent_homepage);
		indentActivity = this;
		// Views must exist before initControl, because its tab selection touches them and starts
		// the first load.
		initView();
		Intent intent = getIntent();
		if(intent != null){
			// The caller may open a given tab, and 9 (all) is the default. Only 9, 0, 1, 2 and 4
			// match a case in initControl, so any other value highlights no tab and loads nothing.
			status = intent.getIntExtra("Indent_status", 9);
			shopcar = intent.getStringExtra("shopcar");
		}
		initControl(status);
		setListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * layoutRecord is assigned after setTabSelection because that method compares against the
	 * previous value; setting it first would make the call do nothing.
	 */
	private void initControl(int status) { // 初始化控件颜色变换。
		switch (status){
		case 0:
			setTabSelection(R.id.ll_indent_wait_payment);
			layoutRecord = R.id.ll_indent_wait_payment;
			break;
		case 1 :
			setTabSelection(R.id.ll_indent_wait_shipments);
			layoutRecord = R.id.ll_indent_wait_shipments;
			break;
		case 2 :
			setTabSelection(R.id.ll_indent_wait_takegoods);
			layoutRecord = R.id.ll_indent_wait_takegoods;
			break;
		case 4 :
			setTabSelection(R.id.ll_indent_wait_evaluate);
			layoutRecord = R.id.ll_indent_wait_evaluate;
			break;
		case 9 :
			setTabSelection(R.id.ll_indent_all);
			layoutRecord = R.id.ll_indent_all;
			break;
		}
	}

	private void initView() {
		// Two-decimal format used for the per-order prices passed to payment.
		df = new DecimalFormat("0.00");
		ivIndentLineAll = (ImageView) findViewById(R.id.iv_indent_line_all);
		ivIndentLineWaitPayment = (ImageView) findViewById(R.id.iv_indent_line_wait_payment);
		ivIndentLineWaitShipments = (ImageView) findViewById(R.id.iv_indent_line_wait_shipments);
		ivIndentLineWaitTakegoods = (ImageView) findViewById(R.id.iv_indent_line_wait_takegoods);
		ivIndentLineWaitEvaluate = (ImageView) findViewById(R.id.iv_indent_line_wait_evaluate);
		tvIndentAll = (TextView) findViewById(R.id.tv_indent_all);
		tvIndentWaitPayment = (TextView) findViewById(R.id.tv_indent_wait_payment);
		tvIndentWaitShipments = (TextView) findViewById(R.id.tv_indent_wait_shipments);
		tvIndentWaitTakegoods = (TextView) findViewById(R.id.tv_indent_wait_takegoods);
		tvIndentWaitEvaluate = (TextView) findViewById(R.id.tv_indent_wait_evaluate);
		llIndentTopBlack = (LinearLayout) findViewById(R.id.ll_indent_top_black);
		bt_indent_top_black = (ImageView) findViewById(R.id.bt_indent_top_black);
		pList = (PullToRefreshListView) findViewById(R.id.pList);
		// This activity is the adapter's selection listener, so selected receives every selection
		// change.
		mAdapter = new IndentAdapter(this);
		mAdapter.setIsSelectedListener(this);
		pList.setAdapter(mAdapter);

		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		btnPay = (Button) findViewById(R.id.btnPay);
		rlNull = (RelativeLayout) findViewById(R.id.rlNull);
		rlError = (RelativeLayout) findViewById(R.id.rlError);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnBack = (Button) findViewById(R.id.btnBack);
		ivSelected = (ImageView) findViewById(R.id.ivSelected);
		lySelectAll = (LinearLayout) findViewById(R.id.lySelectAll);
		tvMoney = (TextView) findViewById(R.id.tvMoney);
	}

	private void setListener() {
		View viewIndentAll = findViewById(R.id.ll_indent_all);
		View viewWaitPayment = findViewById(R.id.ll_indent_wait_payment);
		View viewWaitShipments = findViewById(R.id.ll_indent_wait_shipments);
		View viewWaitTakegoods = findViewById(R.id.ll_indent_wait_takegoods);
		View viewWaitEvaluate = findViewById(R.id.ll_indent_wait_evaluate);
		viewIndentAll.setOnClickListener(this);
		viewWaitPayment.setOnClickListener(this);
		viewWaitShipments.setOnClickListener(this);
		viewWaitTakegoods.setOnClickListener(this);
		viewWaitEvaluate.setOnClickListener(this);
		llIndentTopBlack.setOnClickListener(this);
		bt_indent_top_black.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		ivSelected.setOnClickListener(this);
		lySelectAll.setOnClickListener(this);
		pList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down re-enables pull-up, which an empty later page may have switched off,
				// and restarts from page 1.
				pList.setMode(Mode.BOTH);  
                pageindex = 1;
                getData(pageindex, status);
                // The spinner ends after a fixed second whether or not the reply has arrived; the
                // handler updates the list on its own when it does.
                pList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pList.onRefreshComplete();
                    }
                }, 1000);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page; the handler appends it, or undoes this increment if the
				// page is empty.
				pageindex += 1;
                getData(pageindex, status);
                pList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pList.onRefreshComplete();
                    }
                }, 1000);
			}
		});
	}

	/**
	 * Requests one page of orders for a status code. The callback captures both arguments and puts
	 * them in the message, so the handler can tell stale replies apart. The mystata parameter
	 * hides the field of the same name.
	 */
	public void getData(int pageIndex, int mystata) {
		OrderListAsyncTask.upload(this, pageIndex, mystata,new ResponseCallback() {
			
			@Override
			public void onFinish(String value) {
				// Parsing happens in the callback before posting, so the handler receives a ready
				// list.
				List<order> orderList = OrderListAsyncTask.downloadOrder(value); // 解析JSON
				Message msg = new Message();
				msg.obj = orderList;
				msg.arg1 = pageIndex;
				msg.arg2 = mystata;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onError() {
				if (errorCount!=0) {
					errorCount = errorCount-1;
					// The retry uses the current fields rather than this call's arguments, so if
					// the tab or page changed in the meantime it fetches the new one.
					getData(pageindex, status);
				}else {
					pList.setVisibility(View.GONE);
					rlError.setVisibility(View.VISIBLE);
					rlNull.setVisibility(View.GONE);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_indent_top_black:
		case R.id.bt_indent_top_black:
			finish();
			break;
		case R.id.btnRefresh:
			// Retry from the error panel reloads whatever tab and page are current.
			getData(pageindex, status);
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.ll_indent_all:
			setTabSelection(R.id.ll_indent_all);
			// Each tab sets layoutRecord after setTabSelection, which needs the previous value to
			// detect a real change.
			layoutRecord = R.id.ll_indent_all;
			break;
		case R.id.ll_indent_wait_payment:
			setTabSelection(R.id.ll_indent_wait_payment);
			layoutRecord = R.id.ll_indent_wait_payment;
			break;
		case R.id.ll_indent_wait_shipments:
			setTabSelection(R.id.ll_indent_wait_shipments);
			layoutRecord = R.id.ll_indent_wait_shipments;
			break;
		case R.id.ll_indent_wait_takegoods:
			setTabSelection(R.id.ll_indent_wait_takegoods);
			layoutRecord = R.id.ll_indent_wait_takegoods;
			break;
		case R.id.ll_indent_wait_evaluate:
			setTabSelection(R.id.ll_indent_wait_evaluate);
			layoutRecord = R.id.ll_indent_wait_evaluate;
			break;
		case R.id.lySelectAll:
		case R.id.ivSelected:
			isAllSelected = !isAllSelected;
			if (isAllSelected) {
				orders.clear();
				orders.addAll(datas);
				ivSelected.setImageResource(R.drawable.shopcar_selected);
				mAdapter.selectAll(datas, status, pageindex, true);
				mAdapter.notifyDataSetChanged();
				
				// Totals are in hundredths of the currency unit. For example, pay totals of 1999
				// and 501 sum to 2500 and display as ￥25.0, because dividing by 100.0 prints
				// through double and keeps a single decimal.
				int sum = 0;
				for (int i = 0; i < datas.size(); i++) {
					sum += datas.get(i).getPayTotal();
				}
				tvMoney.setText("￥"+sum/100.0);
				tvMoney.setVisibility(View.VISIBLE);
			} else {
				orders.clear();
				mAdapter.selectAll(datas, status, pageindex, false);
				ivSelected.setImageResource(R.drawable.shopcar_select);
				mAdapter.notifyDataSetChanged();
                tvMoney.setVisibility(View.GONE);
			}
			break;
		case R.id.btnPay:
			String orderid = "";
			long price = 0;
			int count = 0;
			PayOrder payOrder = null;
			String title = "";
			ArrayList<String> priceList = new ArrayList<String>();
			Intent payIntent = new Intent(this, PayActivity.class);
			Bundle payBundle = new Bundle();
			// Several orders are paid together. Goods titles are joined with "; ", item amounts
			// are summed, and ids are joined with a trailing comma (orders 11 and 12 give
			// "11,12,"). Each order's own price is also kept in two-decimal form.
			if (orders.size() > 1) {
				payBundle.putBoolean("isSingle", false);
				for (int i = 0; i < orders.size(); i++) {
					for (orderdetail detail : orders.get(i).getDetails()) {
						title += detail.getGoodsTitle() + "; ";
						count += detail.getAmount();
					}
					orderid += orders.get(i).getOrderId() + ",";
					price += orders.get(i).getPayTotal();
					priceList.add(df.format(orders.get(i).getPayTotal()/100.0));
				}
				payBundle.putStringArrayList("orderPrice", priceList);
				payOrder = new PayOrder(title, "商品描述：好",Double.toString(price/100.0), "", count);
			}else if(orders.size() == 1){
				payBundle.putBoolean("isSingle", true);
				orderdetail orderdetail = orders.get(0).getDetails().get(0);
				payOrder = new PayOrder(orderdetail.getGoodsTitle(), "商品描述：好",Double.toString(orders.get(0).getPayTotal()/100.0), "￥"+orderdetail.getPrice()/100.0, orderdetail.getAmount());
				orderid = orders.get(0).getOrderId()+"";
				price = orders.get(0).getPayTotal();
				payBundle.putString("orderPrice", Double.toString(price/100.0));
			}
			// With nothing selected neither branch runs, so the bundle carries a null payOrder and
			// an empty orderid.
			payBundle.putSerializable("payOrder", payOrder);
			payBundle.putString("orderid",orderid);
			payIntent.putExtras(payBundle);
			startActivity(payIntent);
			break;
		}
	}

	public void setTabSelection(int index) { // 根据传入的index参数来设置选中的tab页。
		// Does nothing when the tab is already selected. Otherwise it clears every highlight,
		// marks the chosen tab, hides the pay bar, drops the selection and loads page 1 for the
		// tab's status code.
		if (!(layoutRecord == index)) {
			clearSelection(); // 每次选中之前先清楚掉上次的选中状态
			switch (index) {
			case R.id.ll_indent_all: // 击到全部
				rlBottom.setVisibility(View.GONE);
				orders.clear();
				ivIndentLineAll.setVisibility(View.VISIBLE);
				tvIndentAll.setTextColor(Color.RED);
				status = 9;
				pageindex = 1;
				getData(pageindex, status);
				break;
			case R.id.ll_indent_wait_payment: // 待付款
				rlBottom.setVisibility(View.GONE);
				orders.clear();
				ivIndentLineWaitPayment.setVisibility(View.VISIBLE);
				tvIndentWaitPayment.setTextColor(Color.RED);
				status = 0;
				pageindex = 1;
				getData(pageindex, status);
				break;
			case R.id.ll_indent_wait_shipments: // 待发货
				rlBottom.setVisibility(View.GONE);
				orders.clear();
				ivIndentLineWaitShipments.setVisibility(View.VISIBLE);
				tvIndentWaitShipments.setTextColor(Color.RED);
				status = 1;
				pageindex = 1;
				getData(pageindex, status);
				break;
			case R.id.ll_indent_wait_takegoods: // 待收货
				rlBottom.setVisibility(View.GONE);
				orders.clear();
				ivIndentLineWaitTakegoods.setVisibility(View.VISIBLE);
				tvIndentWaitTakegoods.setTextColor(Color.RED);
				status = 2;
				pageindex = 1;
				getData(pageindex, status);
				break;
			case R.id.ll_indent_wait_evaluate: // 待评价
				rlBottom.setVisibility(View.GONE);
				orders.clear();
				ivIndentLineWaitEvaluate.setVisibility(View.VISIBLE);
				tvIndentWaitEvaluate.setTextColor(Color.RED);
				status = 4;
				pageindex = 1;
				getData(pageindex, status);
				break;
			default:
				// An unknown id only hides the bar and clears the selection, leaving no tab
				// highlighted and sending no request.
				rlBottom.setVisibility(View.GONE);
				orders.clear();
				break;
			}
		}
	}

	/**
	 * 将所有的带选下划线和字都设为黑色则为默认值
	 */
	private void clearSelection() {
		ivIndentLineAll.setVisibility(View.GONE);
		ivIndentLineWaitPayment.setVisibility(View.GONE);
		ivIndentLineWaitShipments.setVisibility(View.GONE);
		ivIndentLineWaitTakegoods.setVisibility(View.GONE);
		ivIndentLineWaitEvaluate.setVisibility(View.GONE);
		tvIndentAll.setTextColor(Color.BLACK);
		tvIndentWaitPayment.setTextColor(Color.BLACK);
		tvIndentWaitShipments.setTextColor(Color.BLACK);
		tvIndentWaitTakegoods.setTextColor(Color.BLACK);
		tvIndentWaitEvaluate.setTextColor(Color.BLACK);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued order replies so the handler doesn't update views after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void selected(List<order> data) {
		// IndentAdapter passes the full current selection, which replaces orders.
		orders.clear();
		orders.addAll(data);
		// The pay bar and total appear only when more than one order is selected; with one order
		// or none, the bar is hidden.
		if (orders.size() > 1) {
			// A selection count equal to datas is taken as everything selected, which turns the
			// select-all mark on.
			if (data.size()==datas.size()) {
				isAllSelected = true;
				ivSelected.setImageResource(R.drawable.shopcar_selected);
			}else {
				isAllSelected = false;
				ivSelected.setImageResource(R.drawable.shopcar_select);
			}
			
			int sum = 0;
			for (int i = 0; i < orders.size(); i++) {
				sum += orders.get(i).getPayTotal();
			}
			tvMoney.setText("￥"+sum/100.0);
			tvMoney.setVisibility(View.VISIBLE);
			rlBottom.setVisibility(View.VISIBLE);
		}else {
			rlBottom.setVisibility(View.GONE);
		}
	}

}
