/*
 * Shows the logistics screen for one order. The order arrives as a Serializable intent extra. Its
 * goods appear in a list sized to fit every row, and tapping a row opens the goods page, while a
 * LogisticsAsyncTask is started with the order id. onCreate binds the views, reads the order and
 * starts the task, fills the goods list, then sets the listeners. getDate must run before the list
 * code because both read the order field, and public getters expose the logistics adapter, list
 * and header views.
 */
package hl.view.i.indent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;
import com.torratix.R;

import hl.main.BaseActivity;
import hl.model.ResultEntity;
import hl.model.order;
import hl.model.orderdetail;
import hl.uiservice.LogisticsAsyncTask;
import hl.view.goods.Goods;
import hl.view.tools.ImageLoaderHelper;
import hl.view.tools.PxToDpUnit;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 物流详情界面
 */
public class IndentLogisticsActivity extends BaseActivity implements
		View.OnClickListener {
	private List<ResultEntity> rs = new ArrayList<ResultEntity>();

	/**
	 * Set in getDate from the "order" extra; showListView and the item click handler both read its
	 * details list.
	 */
	private order order;
	private ListView commodityListView;// 商品展示
	private ListView logisticsListview;// 物流信息展示
	private IndentLogisticsAdapter indentLogisticsAdapter;
	private Button btn_indent_top_black;
	private LinearLayout ll_indent_top_black;
	// 顶部物流信息
	private TextView tvLogisticsType;// 物流公司
	private TextView tvLogisticsNumber;// 物流单号
	private TextView tvLogisticsState;// 物流状态
	private TextView tv_indent_logistics_nofind;// 暂无物流信息
	
	/**
	 * Passed with state into the logistics adapter when initcontrol builds it.
	 */
	private boolean sort_up = true;
	private int state = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//不要标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.indent_logistics_particulars);
		initcontrol();
		getDate();
		showListView();
		setListener();
	}



	// 初始化控件
	private void initcontrol() {
		commodityListView = (ListView) findViewById(R.id.indent_commodity_listview);
		logisticsListview = (ListView) findViewById(R.id.indent_logistics_listview);
		// Built with this activity as context; it holds no rows until introductionData or
		// setFollowList supplies a list.
		indentLogisticsAdapter = new IndentLogisticsAdapter(
				IndentLogisticsActivity.this, sort_up, state);
		tvLogisticsType = (TextView) findViewById(R.id.tv_logistics_type);
		tvLogisticsState = (TextView) findViewById(R.id.tv_logistics_state);
		tvLogisticsNumber = (TextView) findViewById(R.id.tv_logistics_number);
		tv_indent_logistics_nofind=(TextView) findViewById(R.id.tv_indent_logistics_nofind);
		ll_indent_top_black = (LinearLayout) findViewById(R.id.ll_indent_top_black);
		btn_indent_top_black = (Button) findViewById(R.id.btn_indent_top_black);
	}

	// 设置监听函数
	private void setListener() {
		ll_indent_top_black.setOnClickListener(this);
		btn_indent_top_black.setOnClickListener(this);
		// 跳转到商品详情界面
		commodityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
					Intent intent = new Intent(IndentLogisticsActivity.this,Goods.class);
					// The position matches the details index because showListView builds one row
					// per detail, in the same order.
					intent.putExtra("goodsid", order.getDetails().get(position).getGoodsId());
					startActivity(intent);
					
			}
		});
	}
	private void getDate(){
		//封装JSON发送
		order = (order)getIntent().getSerializableExtra("order");
		LogisticsAsyncTask otask = new LogisticsAsyncTask(IndentLogisticsActivity.this);
		JsonObject json = new JsonObject();
		// The request holds only the order id and is handed to the task's execute.
		json.addProperty("orderid", order.getOrderId());
		otask.execute(json);
		
	}

	// 显示订单中的商品列表
	private void showListView() {
		ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		DecimalFormat df= new DecimalFormat("0.00");
		for (orderdetail commodity :order.getDetails()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("photo", AppUrlReadUtil.imageUrl + commodity.getGoodsMainImage());// 图片
			map.put("title", commodity.getGoodsTitle());// 商品描述
			map.put("number", "x" + commodity.getAmount());// 商品个数
			// Casting before dividing keeps the fraction, so a stored price of 1999 becomes 19.99
			// and shows as ￥19.99.
			String priceStr =df.format((double)commodity.getPrice()/100);//订单中的商品价格
			map.put("price", "￥"+priceStr);// 商品价格
			listItems.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(
				IndentLogisticsActivity.this, listItems,
				R.layout.indent_commodity_item, new String[] { "photo",
						"title", "number", "price" }, new int[] {
						R.id.iv_indent_commodity_photo,
						R.id.tv_indent_commodity_title,
						R.id.tv_indent_commodity_number,
						R.id.tv_indent_commodity_price }) {
			@Override
			public void setViewImage(ImageView v, String value) {
				int viewId = v.getId();// 商品图片由图片加载器加载
				if (viewId == R.id.iv_indent_commodity_photo) {
					ImageLoaderHelper.getInstance().setImage(v, value);
				} else {
					super.setViewImage(v, value);
				}
			}

		};
		commodityListView.setAdapter(listItemAdapter);
		setListViewHeight(commodityListView);
	}
	
	// 动态设置listview的高度
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			totalHeight += PxToDpUnit.dip2px(listView.getContext(), 80);
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
		listView.setLayoutParams(params);
	}

	public IndentLogisticsAdapter getIndentLogisticsAdapter() {
		return indentLogisticsAdapter;
	}

	public ListView getLogisticsListview() {
		return logisticsListview;
	}

	public TextView getTvLogisticsType() {
		return tvLogisticsType;
	}

	public TextView getTvLogisticsNumber() {
		return tvLogisticsNumber;
	}
	public TextView getTvLogisticsState() {
		return tvLogisticsState;
	}
	public TextView getTv_indent_logistics_nofind() {
		return tv_indent_logistics_nofind;
	}

	@Override
	public void onClick(View v) {
		// The back layout and the back button both close the screen.
		switch (v.getId()) {
		case R.id.ll_indent_top_black:
		case R.id.btn_indent_top_black:
			finish();
			break;

		}

	}

}
