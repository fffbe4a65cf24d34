/*
 * Shows a paged product list that the user can sort, narrow by platform tab and refine through a
 * filter screen, in either a list or a grid. Every action clears or adjusts shared fields, chiefly
 * pageindex, status, search, pfid and typeid_first, and then calls getData. The reply comes back
 * to the handler as message 1, which appends rows to orderList and refreshes both adapters. When a
 * page holds too few rows or none, the handler marks the row index count in both adapters and
 * starts an unfiltered query sorted by sales, whose rows are appended after it. In grid mode a
 * null placeholder at index count keeps those appended rows at an even index.
 */
package hl.view.index.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torratix.R;

import hl.main.BaseActivity;
import hl.model.searchgoods;
import hl.uiservice.CommodityListAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.goods.Goods;
import hl.view.i.LoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks from every tappable view go to the one onClick, and scrolls of both the list and the grid
 * go to the one onScroll.
 */
public class CommodityFiltrateActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener {
	private final String TAG = "HomePageFragment";
	private Button btnBack, btnSearch, btnRefresh;
	private CommodityFiltrateAdapter listviewAdapter;
	private CommodityFiltrateGridViewAdapter girdviewAdapter;
	/**
	 * layoutRecord holds the id of the sort tab in effect, and the price tab sets it to 0.
	 * arrowsTemp flips between 0 and 1 to choose the next price direction. w is the screen width
	 * in pixels.
	 */
	private int layoutRecord = 0, arrowsTemp = 0,w;
	private LoadDialog dialog;
	private TextView tvLable, tvPrice, tvSalesvolume, tvNewproduct, tvSynthesize, tvPWT, tvPNLST, tvPJCH, tvPAll;
	private LinearLayout llSynthesize, llSalesvolume, llNewproduct, llPrice, ll_fragment_top,lyChangeLayout;
	private ImageView imageArrows, iv_topvoice, iv_fragment_top_black,ivChangeLayout;
	private PullToRefreshListView lvList;
	private PullToRefreshGridView gvList;
	private RelativeLayout rlError, rlSearch, rlTuijian;
	private Button bt_fragment_back_top;
	private EditText etSearch;
	private CommodityFiltrateActivity activity;
	private LinearLayout lyTopPlatform;
	/**
	 * Set to true only when the voice icon is tapped, just before the search page opens.
	 */
	public static boolean voice = false;
	/**
	 * The page last requested, starting at 1. Pull-up raises it, and a later page that comes back
	 * empty lowers it again, so the next pull-up asks for the same page.
	 */
	public static int pageindex = 1; // 分页
	/**
	 * The filters from the filter screen. resetData sets them to null, and the fallback query sets
	 * them to empty strings.
	 */
	private String minprice = null, maxprice = null, cityId = null, search,
			typename, status;
	/**
	 * The prices the filter screen last returned. They are copied back into minprice and maxprice
	 * before the filter screen reopens while the platform is still pfid_first.
	 */
	private String maxprice_first,minprice_first;
	/**
	 * A non-zero shop id hides the filter button and the platform bar.
	 */
	private Long shopid = 0L; // shopid = 0 检索全平台的商品
	/**
	 * typeid and typeid1 come from the caller or the filter screen. typeid_first is the category
	 * actually sent, and 0 means none. pfid_first is the platform the category label belongs to,
	 * and it is -1 when there is no label.
	 */
	private int typeid, typeid_first, typeid1,pfid_first;
	public int tempPrice = 0;
	private AnimationSet animationSet;
	private int lastVisibleItemPosition = 1; // 标记上次滑动位置
	private boolean booleanSlide = false;
	private boolean preload = true;
	private boolean boTop = false;
	/**
	 * topHeight starts at 200 until the header is measured. For pfid, 0 is tvPAll, 1 is tvPWT, 2
	 * is tvPNLST and 3 is tvPJCH, and requestData turns 0 into 4.
	 */
	private int topHeight = 200,pfid = 0;
	/**
	 * true shows the grid and false shows the list.
	 */
	private boolean isChangeLayout = false;
	/**
	 * The rows behind both adapters. In grid mode it can hold one null at index count.
	 */
	private List<searchgoods> orderList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_homepage);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();// 取得屏幕的宽度
		// The intent extras must be read before initView, which uses pfid, typename and search.
		// initFragment must run after initView, because it fetches into views that initView looks
		// up.
		transmitDate();
		initView();
		if (shopid != 0) {
			btnSearch.setVisibility(View.GONE);
			lyTopPlatform.setVisibility(View.GONE);
		}
		activity = this;
		// layoutRecord is still 0 here, so setTabSelection passes its check and issues the first
		// request for page 1.
		initFragment();
		setListener();
		getHeight();
	}

	/**
	 * 获取ToPhat高度
	 */
	private void getHeight() {
		// The listener fires on every layout pass. isFirst keeps only the first measured height,
		// which HanderToUpThead uses as the farthest upward offset.
		ll_fragment_top.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					boolean isFirst = true;

					@Override
					public void onGlobalLayout() {

						if (isFirst) {
							isFirst = false;
							topHeight = ll_fragment_top.getMeasuredHeight();
						}
					}
				});
	}

	private void initFragment() {
		setTabSelection(R.id.property_house_synthesize_ll);
		layoutRecord = R.id.property_house_synthesize_ll;
	}

	private void initView() {
		dialog = new LoadDialog(this, "加载中…");
		rlTuijian = (RelativeLayout) findViewById(R.id.rlTuijian);
		tvPAll = (TextView) findViewById(R.id.tvPAll);
		tvPJCH = (TextView) findViewById(R.id.tvPJCH);
		tvPNLST = (TextView) findViewById(R.id.tvPNLST);
		tvPWT = (TextView) findViewById(R.id.tvPWT);
		tvLable = (TextView) findViewById(R.id.etLable);
		rlSearch = (RelativeLayout) findViewById(R.id.rlSearch);
		lyTopPlatform = (LinearLayout) findViewById(R.id.lyTopPlatform);
		// Highlights the platform tab passed in. Any value other than 1 to 3 highlights tvPAll.
		switch (pfid) {
		case 1:
			tvPWT.setTextColor(Color.RED);
			break;
		case 2:
			tvPNLST.setTextColor(Color.RED);
			break;
		case 3:
			tvPJCH.setTextColor(Color.RED);
			break;
		default:
			tvPAll.setTextColor(Color.RED);
			break;
		}
		tvSynthesize = (TextView) findViewById(R.id.tv_synthesize);
		tvSalesvolume = (TextView) findViewById(R.id.tv_salesvolume);
		tvNewproduct = (TextView) findViewById(R.id.tv_newproduct);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		imageArrows = (ImageView) findViewById(R.id.iv_arrows);
		etSearch = (EditText) findViewById(R.id.etSearch);
		iv_topvoice = (ImageView) findViewById(R.id.iv_topvoice);
		llSynthesize = (LinearLayout) findViewById(R.id.property_house_synthesize_ll);
		llSalesvolume = (LinearLayout) findViewById(R.id.property_salesvolume_ll);
		llNewproduct = (LinearLayout) findViewById(R.id.property_newproduct_ll);
		llPrice = (LinearLayout) findViewById(R.id.property_price_ll);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		iv_fragment_top_black = (ImageView) findViewById(R.id.iv_top_black);
		ll_fragment_top = (LinearLayout) findViewById(R.id.ll_fragment_top);
		bt_fragment_back_top = (Button) findViewById(R.id.bt_fragment_back_top);
		lyChangeLayout = (LinearLayout) findViewById(R.id.lyChangeLayout);
		ivChangeLayout = (ImageView) findViewById(R.id.ivChangeLayout);
		if (orderList == null) {
			orderList = new ArrayList<searchgoods>();
		}
		// The category label appears only when the caller passed a typename.
		if (typename != null) {
			tvLable.setVisibility(View.VISIBLE);
			tvLable.setText(typename);
		} else {
			tvLable.setVisibility(View.GONE);
		}
		etSearch.setText(search);

		// Makes the back-to-top button a square one twelfth of the screen wide, so a 1080-pixel
		// screen gives 90 pixels.
		ViewGroup.LayoutParams params = bt_fragment_back_top.getLayoutParams();
		params.width = w / 12;
		params.height = w / 12;
		bt_fragment_back_top.setLayoutParams(params);// 设置图片的布局参数
		lvList = (PullToRefreshListView) findViewById(R.id.lvList);
		gvList = (PullToRefreshGridView) findViewById(R.id.gvList);
		// Both adapters are bound at once, and getData only switches which view is visible.
		listviewAdapter = new CommodityFiltrateAdapter(this, search);
		girdviewAdapter = new CommodityFiltrateGridViewAdapter(this, search);
		lvList.setAdapter(listviewAdapter);
		gvList.setAdapter(girdviewAdapter);
		rlError = (RelativeLayout) findViewById(R.id.rlError);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnBack = (Button) findViewById(R.id.btnBack);
	}

	private void setListener() {
		rlSearch.setOnClickListener(this);
		etSearch.setOnClickListener(this);
		iv_topvoice.setOnClickListener(this);
		llSynthesize.setOnClickListener(this);
		llSalesvolume.setOnClickListener(this);
		llNewproduct.setOnClickListener(this);
		llPrice.setOnClickListener(this);
		lyChangeLayout.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		iv_fragment_top_black.setOnClickListener(this);
		bt_fragment_back_top.setOnClickListener(this);
		tvPAll.setOnClickListener(this);
		tvPJCH.setOnClickListener(this);
		tvPNLST.setOnClickListener(this);
		tvPWT.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		lvList.setOnScrollListener(this);
		gvList.setOnScrollListener(this);
		setListViewListener();
		setGirdViewListener();
	}

	private void setGirdViewListener() {
		gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In grid mode with an odd count, the slot at count holds the null placeholder and
				// taps on it are ignored. For example, with 7 rows positions 0 to 6 open a product
				// and position 7 does nothing. When count is 0 every tap opens a product.
				if (count % 2 != 1 || position != count) {
					long goodsid;
					goodsid = orderList.get(position).getGoodsid();
					Intent intent = new Intent(CommodityFiltrateActivity.this,
							Goods.class);
					intent.putExtra("goodsid", goodsid);
					startActivity(intent);
				}
			}
		});
		gvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// The literal string "null" is sent as the sort, which is not the same as the Java
				// null that the composite tab sets.
				status = "null";
				search = etSearch.getText().toString();
				pageindex = 1;
				// reFresh must clear the list and the fallback state before page 1 is asked for
				// again. A pfid of 4 returns to 0 so the normal platform is queried.
				reFresh();
				if (pfid == 4) {
					pfid = 0;
				}
				getData(pageindex, status, search);
				// The grid closes its refresh indicator at once, while the list waits one second.
				refreshView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				pageindex++;
				// Once fallback rows are showing, further pages continue the fallback query with
				// no keyword and no category.
				if (rlTuijian.getVisibility() == View.VISIBLE || count != 0) {
					search = "";
					typeid_first = 0;
				}
				getData(pageindex, status, search);
				refreshView.onRefreshComplete();
			}
		});
	}

	/**
	 * 初始化手动下拉刷新ListView的监听
	 */
	private void setListViewListener() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				long goodsid;
				// The list reports positions one higher than the data, so position 1 maps to
				// orderList index 0.
				goodsid = orderList.get(position - 1).getGoodsid();
				Intent intent = new Intent(CommodityFiltrateActivity.this,
						Goods.class);
				intent.putExtra("goodsid", goodsid);
				startActivity(intent);
			}
		});
		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				status = "null";
				search = etSearch.getText().toString();
				pageindex = 1;
				reFresh();
				if (pfid == 4) {
					pfid = 0;
				}
				getData(pageindex, status, search);
				// The indicator closes after one second, whether or not the reply has arrived.
				lvList.postDelayed(new Runnable() {

					@Override
					public void run() {
						lvList.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageindex++;
				if (rlTuijian.getVisibility() == View.VISIBLE || count != 0) {
					search = "";
				}
				getData(pageindex, status, search);
				lvList.postDelayed(new Runnable() {

					@Override
					public void run() {
						lvList.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}

	/**
	 * 获取前页面传值
	 */
	private void transmitDate() {
		// Missing extras default to 0 or null. typeid_first copies typeid so the first query uses
		// the caller's category.
		Intent intent = getIntent();
		search = intent.getStringExtra("commodity");
		typename = intent.getStringExtra("typename");
		typeid = intent.getIntExtra("typeid", 0);
		typeid_first = typeid;
		shopid = intent.getLongExtra("shopid", 0);
		pfid = intent.getIntExtra("pfid", 0);
		pfid_first = pfid;
	}

	/**
	 * 获取商品信息 page:页数 status:排序参数 search:标签
	 */
	public void getData(int page, String status, String search) {
		// The page, status and search arguments are sent, while prices, city, shop, category and
		// platform come from the fields. The retry in onError uses the fields rather than these
		// arguments.
		dialog.show();
		rlError.setVisibility(View.GONE);
		if (isChangeLayout) {
			gvList.setVisibility(View.VISIBLE);
			lvList.setVisibility(View.GONE);
		} else {
			gvList.setVisibility(View.GONE);
			lvList.setVisibility(View.VISIBLE);
		}
		CommodityListAsyncTask.getData(null, page, search, minprice, maxprice,
				2, cityId, typeid_first, status, shopid,
				pfid, new ResponseCallback() {

					@Override
					public void onFinish(String data) {
						Message msg = new Message();
						msg.what = 1;
						// handleData may give null, and the handler treats that as an unusable
						// reply. Sending the result through the handler applies it on the thread
						// that owns the handler.
						msg.obj = CommodityListAsyncTask.handleData(data);
						handler.sendMessage(msg);
					}

					@Override
					public void onError() {
						// The same page is retried while errorCount is above zero, each retry using
						// up one, and after that the error panel is shown.
						if (errorCount != 0) {
							errorCount--;
							getData(pageindex, CommodityFiltrateActivity.this.status, CommodityFiltrateActivity.this.search);
						} else {
							rlError.setVisibility(View.VISIBLE);
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * 重新刷新页面
	 */
	private void reFresh() {
		// requestTime 0 lets the next short first page be topped up again. setShow(false, -1)
		// undoes the setShow(true, ...) made when fallback rows were added, and count 0 drops the
		// fallback's start. The shop and the category the fallback cleared apply again.
		requestTime = 0;
		count = 0;
		shopid = getIntent().getLongExtra("shopid", 0);
		if (tvLable.getVisibility() == View.VISIBLE)
			typeid_first = typeid != 0 ? typeid : typeid1;
		rlTuijian.setVisibility(View.GONE);
		// Emptying the list and notifying both adapters clears the screen before the new request's
		// rows arrive.
		orderList.clear();
		listviewAdapter.setShow(false, -1);
		girdviewAdapter.setShow(false,-1);
		listviewAdapter.notifyDataSetChanged();
		girdviewAdapter.notifyDataSetChanged();
	}

	// onClick Listener
	@Override
	public void onClick(View v) {
		// The keyword is read from the box before any branch, so each action uses the text
		// currently typed.
		search = etSearch.getText().toString();
		switch (v.getId()) {
		case R.id.btnRefresh:
			getData(pageindex, status, search);
			break;
		case R.id.btnBack:
			finish();
			FiltrateActivity.statePrice = false;
			FiltrateActivity.tempPrice = 0;
			break;
		case R.id.iv_top_black:
			finish();
			FiltrateActivity.statePrice = false;
			FiltrateActivity.tempPrice = 0;
			break;
		// There is no break here, so the voice case goes on into the search-page branch after
		// setting voice.
		case R.id.iv_topvoice:
			voice = true;
		case R.id.rlSearch:
		case R.id.etSearch:
			// The search page gets a real platform tab rather than 4, and this screen then closes.
			if (pfid == 4)
				pfid = 0;
			Intent intent1 = new Intent(CommodityFiltrateActivity.this,
					SearchActivity.class);
			intent1.putExtra("pfid", pfid);
			startActivity(intent1);
			finish();
			break;
		case R.id.btnSearch:
			if (pfid == 4)
				pfid = 0;
			// The fallback or a platform switch may have blanked the prices. If the platform is
			// the one the filter results belong to, the filter screen reopens with them.
			if (pfid == pfid_first) {
				maxprice = maxprice_first;
				minprice = minprice_first;
			}
			Intent intent = new Intent(CommodityFiltrateActivity.this,
					FiltrateActivity.class);
			intent.putExtra("search", search);
			intent.putExtra("pfid", pfid);
			intent.putExtra("typeid", typeid);
			intent.putExtra("typeid1", typeid1);
			intent.putExtra("typeName", typename);
			intent.putExtra("minprice", minprice);
			intent.putExtra("maxprice", maxprice);
			intent.putExtra("cityId", cityId);
			intent.putExtra("tempPrice", tempPrice);
			// The result comes back to onActivityResult, which acts only on result code 1.
			startActivityForResult(intent, 1);
			break;
		case R.id.tvPAll:
			pfid = 0;
			// reFresh clears the rows and the fallback state, and resetData then clears the
			// filters, page and sort. The all-platforms tab always hides the category label.
			reFresh();
			resetData();
			setColor(pfid);
			tvLable.setVisibility(View.GONE);
			getData(pageindex, status, search);
			break;
		case R.id.tvPJCH:
			pfid = 3;
			reFresh();
			resetData();
			setColor(pfid);
			// rebackLable must run after resetData has zeroed typeid_first. This way the category
			// returns only for the platform the label was set on.
			rebackLable();
			getData(pageindex, status, search);
			break;
		case R.id.tvPNLST:
			pfid = 2;
			reFresh();
			resetData();
			setColor(pfid);
			rebackLable();
			getData(pageindex, status, search);
			break;
		case R.id.tvPWT:
			pfid = 1;
			reFresh();
			resetData();
			setColor(pfid);
			rebackLable();
			getData(pageindex, status, search);
			break;
		case R.id.property_house_synthesize_ll:
			// Tapping the tab already in effect does nothing. Otherwise the old rows are cleared
			// before setTabSelection fetches page 1.
			if (layoutRecord == v.getId())
				break;
			reFresh();
			if (pfid == 4)
				pfid = 0;
			setTabSelection(v.getId());
			layoutRecord = R.id.property_house_synthesize_ll;
			break;
		case R.id.property_salesvolume_ll:
			if (layoutRecord == v.getId())
				break;
			reFresh();
			if (pfid == 4)
				pfid = 0;
			setTabSelection(v.getId());
			layoutRecord = R.id.property_salesvolume_ll;
			break;
		case R.id.property_newproduct_ll:
			if (layoutRecord == v.getId())
				break;
			reFresh();
			if (pfid == 4)
				pfid = 0;
			setTabSelection(v.getId());
			layoutRecord = R.id.property_newproduct_ll;
			break;
		// There is no same-tab guard, and layoutRecord is reset to 0, so every tap reaches
		// setTabSelection and flips the price direction.
		case R.id.property_price_ll:
			reFresh();
			if (pfid == 4)
				pfid = 0;
			setTabSelection(v.getId());
			layoutRecord = 0;
			break;
		case R.id.lyChangeLayout:
			// The grid needs rows in pairs. With an odd count, a null goes in at count on the way
			// to the grid and comes out on the way back. For example, count 5 puts the null at
			// index 5, so the fallback rows start at index 6.
			isChangeLayout = !isChangeLayout;
			if (isChangeLayout) {
				if (count % 2 == 1)
					orderList.add(count, null);
				ivChangeLayout.setImageResource(R.drawable.change_filtrate_type2);
				lvList.setVisibility(View.GONE);
				gvList.setVisibility(View.VISIBLE);
			} else {
				if (count % 2 == 1)
					orderList.remove(count);
				ivChangeLayout.setImageResource(R.drawable.change_filtrate_type1);
				lvList.setVisibility(View.VISIBLE);
				gvList.setVisibility(View.GONE);
			}
			
			
			break;
		case R.id.bt_fragment_back_top:
			// Both views jump to the top, so whichever one is shown later also starts there.
			lvList.getRefreshableView().setSelection(0);
			gvList.getRefreshableView().setSelection(0);
			break;

		default:
			break;
		}
	}

	/**
	 * 重置搜索栏 恢复数量 价格 城市 默认排序
	 */
	private void resetData() {
		minprice = null;
		maxprice = null;
		cityId = null;
		typeid_first = 0;
		status = null;
		pageindex = 1;
		clearSelection();
		// Marks the composite tab as in effect, so tapping it again does not refetch.
		tvSynthesize.setTextColor(Color.RED);
		layoutRecord = R.id.property_house_synthesize_ll;
	}

	/**
	 * 平台切换时 显示隐藏 分类标签
	 */
	private void rebackLable() {
		// The label and its category come back only on the platform they were set on. For example,
		// with a label set on platform 2, switching to 1 hides it and leaves typeid_first at 0,
		// and switching back to 2 restores both.
		if (pfid == pfid_first && typename != null) {
			tvLable.setVisibility(View.VISIBLE);
			tvLable.setText(typename);
			if (typeid != 0) {
				typeid_first = typeid;
			} else {
				typeid_first = typeid1;
			}

		} else
			tvLable.setVisibility(View.GONE);
	}

	/**
	 * 选择切换
	 * 
	 * @param index
	 */
	public void setTabSelection(int index) {
		// Each branch highlights its tab, sets the sort, resets to page 1 and fetches. The callers
		// record layoutRecord.
		if (layoutRecord != index) {
			clearSelection();
			switch (index) {
			case R.id.property_house_synthesize_ll:
				tvSynthesize.setTextColor(Color.RED);
				status = null;
				pageindex = 1;
				getData(pageindex, status, search);
				break;
			case R.id.property_salesvolume_ll:
				tvSalesvolume.setTextColor(Color.RED);
				status = "sales"; // 销量从高到低排序
				pageindex = 1;
				getData(pageindex, status, search);
				break;
			case R.id.property_newproduct_ll:
				tvNewproduct.setTextColor(Color.RED);
				status = "addtime";
				pageindex = 1;
				getData(pageindex, status, search);
				break;
			case R.id.property_price_ll:
				tvPrice.setTextColor(Color.RED);
				// Starting from 0, the first tap shows the down arrow, sends "priceasc" and stores
				// 1. The next tap shows the up arrow, sends "pricedesc" and stores 0.
				if (arrowsTemp == 1) {

					imageArrows.setImageDrawable(getResources().getDrawable(
							R.drawable.arrows_up_red));
					arrowsTemp = 0;
					status = "pricedesc"; // 价格从高到低排序
					pageindex = 1;
					getData(pageindex, status, search);
				} else {

					imageArrows.setImageDrawable(getResources().getDrawable(
							R.drawable.arrows_down_red));
					arrowsTemp = 1;
					status = "priceasc"; // 价格从低到高排序
					pageindex = 1;
					getData(pageindex, status, search);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 清空按钮上的颜色和倒三角
	 */
	private void clearSelection() {
		tvSynthesize.setTextColor(getResources().getColor(R.color.lightgray));
		tvSalesvolume.setTextColor(getResources().getColor(R.color.lightgray));
		tvNewproduct.setTextColor(getResources().getColor(R.color.lightgray));
		tvPrice.setTextColor(getResources().getColor(R.color.lightgray));
		// Greys every tab but keeps the arrow's current direction: 0 shows up and 1 shows down.
		if (arrowsTemp == 0)
			imageArrows.setImageDrawable(getResources().getDrawable(
					R.drawable.arrows_up_black));
		else
			imageArrows.setImageDrawable(getResources().getDrawable(
					R.drawable.arrows_down_black));
	}

	private void setColor(int id) {
		tvPAll.setTextColor(Color.parseColor("#666666"));
		tvPJCH.setTextColor(Color.parseColor("#666666"));
		tvPNLST.setTextColor(Color.parseColor("#666666"));
		tvPWT.setTextColor(Color.parseColor("#666666"));
		// Uses the same id-to-tab mapping as initView. An id of 4 or any unmatched id leaves every
		// platform tab grey.
		switch (id) {
		case 0:
			tvPAll.setTextColor(Color.parseColor("#ff0000"));
			break;
		case 1:
			tvPWT.setTextColor(Color.parseColor("#ff0000"));
			break;
		case 3:
			tvPJCH.setTextColor(Color.parseColor("#ff0000"));
			break;
		case 2:
			tvPNLST.setTextColor(Color.parseColor("#ff0000"));
			break;
		default:
			break;
		}
	}

	/**
	 * 筛选完成后 接受参数跳转回页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			// Applies the filter results only when extras are present. A non-zero typeid wins over
			// typeid1.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					status = "null";
					if (pfid == 4)
						pfid = 0;
					search = bundle.getString("commodity");
					minprice = bundle.getString("minprice");
					maxprice = bundle.getString("maxprice");
					minprice_first = minprice;
					maxprice_first = maxprice;
					cityId = bundle.getString("city");
					typeid = bundle.getInt("typeid");
					typeid1 = bundle.getInt("typeid1");

					if (typeid != 0)
						typeid_first = typeid;
					else
						typeid_first = typeid1;
					typename = bundle.getString("typeName");
					tempPrice = bundle.getInt("tempPrice");
					// A non-null typename ties the label to the current platform, although an
					// empty one is not shown. A null typename sets pfid_first to -1, so
					// rebackLable never brings a label back.
					if (typename != null) {
						pfid_first = pfid;
						tvLable.setVisibility(View.VISIBLE);
						if (!typename.equals("")) {
							tvLable.setText(typename);
						} else {
							tvLable.setVisibility(View.GONE);
						}
					} else {
						tvLable.setVisibility(View.GONE);
						pfid_first = -1;
					}
					pageindex = 1;
					// The label's visibility is set before reFresh, because reFresh reads it to
					// choose typeid_first.
					reFresh();
					getData(pageindex, status, search);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears the filter screen's static price state, as the back buttons do, before the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FiltrateActivity.statePrice = false;
			FiltrateActivity.tempPrice = 0;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The button appears once the first visible item is past 4 and hides below 4. At exactly 4
		// it keeps its current state.
		if (boTop) {
			boTop = false;
		} else {
			// 当滚动到上面一定程度的时候，显示button
			if (firstVisibleItem > 4) {
				bt_fragment_back_top.setVisibility(View.VISIBLE);
			}
			// 点击button后，当ListView滚动到上面一定程度时。button消失
			if (firstVisibleItem < 4) {
				bt_fragment_back_top.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fallback query: clears the price, city, shop, keyword and category filters and asks for page
	 * 1 sorted by sales. requestTime counts these calls. A pfid of 0 becomes 4 here, and the
	 * pull-down refresh, the sort tabs, the filter and the search page turn 4 back into 0; reFresh
	 * restores the shop and a shown category.
	 */
	private void requestData() {
		requestTime++;
		minprice = "";
		maxprice = "";
		cityId = "";
		shopid = 0L;
		pageindex = 1;
		status = "sales";
		search = "";
		typeid_first = 0;
		if (pfid == 0)
			pfid = 4;
		getData(pageindex, status, search);
	}

	/**
	 * paddingTop is the header's top offset, moved by the two runnables. count is the index where
	 * fallback rows begin, or 0 when there are none. requestTime counts fallback requests since
	 * the last reFresh. errorCount is the number of retries left.
	 */
	private int paddingTop = 0, count = 0, unusableReplies = 0,requestTime = 0,errorCount = 2;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ll_fragment_top.setPadding(0, paddingTop, 0, 0);
				break;
			case 1:
				if (msg.obj != null) {
					unusableReplies = 0;
					List<searchgoods> pageGoods = (List<searchgoods>) msg.obj;
					if (pageindex != 1) {
						// For a later page, the total decides whether to fall back. For example,
						// page 2 bringing 3 rows to a total of 13 sets count to 13, puts a null at
						// 13 in grid mode, marks both adapters at 13 and asks for the fallback
						// page 1.
						requestTime = 1;
						if (pageGoods.size() > 0) {
							for (searchgoods value : pageGoods) {
								orderList.add(value);
							}
							if (orderList.size() < 15) {
									count = orderList.size();
									if (count % 2 == 1 && isChangeLayout) {
										orderList.add(count, null);
									}
									listviewAdapter.setShow(true, count);
									girdviewAdapter.setShow(true, count);
									requestData();
							} else {
								refreshAdapter(orderList,true);
								dialog.dismiss();
							}
						} else {
							refreshAdapter(orderList,false);
							// An empty later page stops pull-up and steps the page back.
							pageindex--;
							dialog.dismiss();
						}
					} else {
						if (pageGoods.size() > 0) {
							orderList.addAll(pageGoods);
							// On page 1, only the first attempt, with requestTime 0, may fall
							// back, and only if fewer than 10 rows came back. For example, 4 rows
							// set count to 4, and the fallback rows are appended after them.
							if(requestTime == 0){
								if (pageGoods.size() < 10){
									count = pageGoods.size();
									if (count % 2 == 1 && isChangeLayout) {
										orderList.add(count, null);
									}
									listviewAdapter.setShow(true, pageGoods.size());
									girdviewAdapter.setShow(true, pageGoods.size());
									requestData();
								}
								else
								{
									refreshAdapter(orderList,true);
									dialog.dismiss();
								}
							} else {
								refreshAdapter(orderList,true);
								dialog.dismiss();
							}
						} else if (requestTime == 0) {
							rlTuijian.setVisibility(View.VISIBLE);
							requestData();
						} else {
							// The fallback itself came back empty: show what there is.
							refreshAdapter(orderList,false);
							dialog.dismiss();
						}
					}
				} else {
					// unusableReplies counts replies that could not be turned into a list and is reset
					// by any usable reply. The first two such replies start the fallback query; the
					// third shows the error panel.
					unusableReplies++;
					Log.e("\t====", unusableReplies + "");
					if (unusableReplies <= 2) {
						rlTuijian.setVisibility(View.VISIBLE);
						requestData();
					} else {
						rlTuijian.setVisibility(View.GONE);
						rlError.setVisibility(View.VISIBLE);
						dialog.dismiss();
					}
				}
				break;
			default:
				break;
			}
		}

		// A later page scrolls to the old row count minus 10, since the adapters are handed the
		// new rows only afterwards. For example, 20 rows before the refresh put the selection at
		// 10. Pull-up is enabled only when isUpEnable is true.
		private void refreshAdapter(List<searchgoods> orderList,boolean isUpEnable) {
			if (pageindex == 1) {
				gvList.getRefreshableView().setSelection(0);
				lvList.getRefreshableView().setSelection(0);
			} else {
				gvList.getRefreshableView().setSelection(girdviewAdapter.getCount() - 10);
				lvList.getRefreshableView().setSelection(listviewAdapter.getCount() - 10);
			}
			girdviewAdapter.filtrate(orderList);
			girdviewAdapter.notifyDataSetChanged();
			listviewAdapter.filtrate(orderList);
			listviewAdapter.notifyDataSetChanged();
			if(isUpEnable){
				gvList.setMode(PullToRefreshBase.Mode.BOTH);
				lvList.setMode(PullToRefreshBase.Mode.BOTH);
			}else {
				lvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				gvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
		}
	};

	/**
	 * 下拉Runnable
	 * 
	 */
	private class HanderToDownThead implements Runnable {

		@Override
		public void run() {
			// Each step moves one pixel about every 2 milliseconds and posts message 0, so the
			// padding is applied by the handler. Going from -200 to 0 takes 200 steps.
			while (paddingTop < 0) {
				paddingTop++;
				handler.sendEmptyMessage(0);
				try {
					Thread.currentThread().sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 上拉Runnable
	 * 
	 */
	private class HanderToUpThead implements Runnable {

		@Override
		public void run() {
			// Moves the header up, a pixel at a time, until its offset reaches minus the measured
			// header height.
			while (paddingTop > -topHeight) {
				paddingTop--;
				handler.sendEmptyMessage(0);
				try {
					Thread.currentThread().sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops messages already queued, so a pending reply or padding step does not reach views
		// after destruction.
		handler.removeCallbacksAndMessages(null);
	}
}
