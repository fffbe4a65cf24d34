/*
 * Shows a paged list of shops matching a keyword passed in by the Intent, with four sort tabs
 * (default, sales, collect, good comment) and four category filters that set pfid. Every tab or
 * filter change goes through setTabSelection, which resets pageindex to 1 and calls getData. The
 * getData callback either replaces the adapter's list (page 1) or appends to it, and on page 1
 * attaches the adapter through initXListView. Scrolling drives both the next-page preload in
 * onScroll and a header that slides out of view, animated by two background Runnables that step
 * paddingTop and post to handler, which applies it on the UI thread.
 */
package hl.view.index.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.model.searchshop;
import hl.uiservice.CommodityListByShopAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.tools.XListView;

import java.util.ArrayList;
import java.util.List;

public class CommodityFiltrateByShopActivity extends BaseActivity implements AbsListView.OnScrollListener,View.OnClickListener,XListView.IXListViewListener{
	/**
	 * Screen width in pixels, read in onCreate before initView so the back-to-top button can be
	 * sized from it.
	 */
	private int w = 0;
	private XListView mListView;	//列表
	private CommodityFiltrateByShopActivity activity;
	private List<searchshop> orderList;
	/**
	 * layoutRecord holds the id of the last sort tab that loaded data, and setTabSelection skips
	 * any tab equal to it; 0 matches no tab, so the next tab tap always reloads.
	 */
	private int layoutRecord=0, arrowsTemp=0, start = 0;
	private static int refreshCnt = 0;
	private CommodityFiltrateByShopAdapter adapter;
	/**
	 * Row index from which the header slide in onScroll is measured; it only moves when the first
	 * visible row jumps more than two rows away from it.
	 */
	private int lastVisibleItemPosition = 1;
	/**
	 * booleanSlide is true while the header is hidden or sliding out; preload is true when
	 * onScroll may start loading the next page, and stays cleared until that page's callback sets
	 * it again.
	 */
	private boolean booleanSlide = false, preload = true;
	private String minprice,maxprice,cityId,status,search;
	private AnimationSet animationSet;
	/**
	 * Last page number requested, starting at 1; static, so every instance of this screen shares
	 * it.
	 */
	public static int pageindex = 1;
	public static boolean voice = false;
	//控件
	private LinearLayout llSynthesize,llSalesvolume,llNewproduct,llPrice,ll_fragment_top;
	private EditText etSearch;
	private ImageView iv_topvoice,ivTopBlack;
	private Button bt_fragment_back_top;
	private TextView tvSynthesize,tvSalesvolume,tvNewproduct,tvPrice,tv_commodity_background,tvPAll,tvPJCH,tvPNLST,tvPWT;
	private RelativeLayout commodityBackgroundRl;
	/**
	 * Stays 200 px until the first layout pass measures the real header height in getHeight.
	 */
	private int topHeight = 200;//保存头部高度
	private boolean isChangeLayout = false;//判断是否切换过布局
	/**
	 * pfid is the category filter sent with each request (0 for tvPAll, 1 for tvPWT, 2 for
	 * tvPNLST, 3 for tvPJCH, as matched in setColor); paddingTop is the header's current top
	 * padding, between 0 and -topHeight.
	 */
	private int pfid = 0,isnew = 0,paddingTop = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.result_shop);
		this.activity = this;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();
		// The order matters: initView needs w, transmitDate fills etSearch created by initView,
		// and initFragment issues the first request, which uses the search and pfid read by
		// transmitDate.
		initView();
		transmitDate();
		initFragment();
		setListener();
		//获取头部高度
		getHeight();
	}
	
	private void getHeight() {
		ll_fragment_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			  boolean isFirst = true;
			@Override
			public void onGlobalLayout() {
				// The listener stays registered, so this flag keeps later layouts, including those
				// caused by the slide's padding changes, from overwriting the first measured
				// height.
				if(isFirst){
					isFirst = false;
					topHeight = ll_fragment_top.getMeasuredHeight();
				}
			}
		});
	}

	private void initFragment() {
		// layoutRecord is still 0 here on first start, or has just been reset to 0 by a filter
		// tap, so setTabSelection loads page 1 with the default sort before layoutRecord is set to
		// this tab.
		setTabSelection(R.id.property_house_synthesize_ll);
		layoutRecord = R.id.property_house_synthesize_ll;
	}
	
	private void initView() {
		tvPAll = (TextView) findViewById(R.id.tvPAll);
		tvPJCH = (TextView) findViewById(R.id.tvPJCH);
		tvPNLST = (TextView) findViewById(R.id.tvPNLST);
		tvPWT = (TextView) findViewById(R.id.tvPWT);
		tvPAll.setTextColor(Color.RED);
		tv_commodity_background = (TextView) findViewById(R.id.tv_commodity_background);
		tvSynthesize = (TextView) findViewById(R.id.tv_synthesize);
		tvSalesvolume = (TextView) findViewById(R.id.tv_salesvolume);
		tvNewproduct = (TextView) findViewById(R.id.tv_newproduct);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		etSearch = (EditText) findViewById(R.id.etSearch);
		iv_topvoice = (ImageView) findViewById(R.id.iv_topvoice);
		llSynthesize = (LinearLayout) findViewById(R.id.property_house_synthesize_ll);
		llSalesvolume = (LinearLayout) findViewById(R.id.property_salesvolume_ll);
		llNewproduct = (LinearLayout) findViewById(R.id.property_newproduct_ll);
		llPrice = (LinearLayout) findViewById(R.id.property_price_ll);
		ivTopBlack = (ImageView) findViewById(R.id.iv_top_black);
		ll_fragment_top = (LinearLayout) findViewById(R.id.ll_fragment_top);
		mListView = (XListView) findViewById(R.id.indent_commodity_xlistview);
		commodityBackgroundRl = (RelativeLayout) findViewById(R.id.commodity_background_rl);
		bt_fragment_back_top = (Button) findViewById(R.id.bt_fragment_back_top);
		if (orderList == null) {
			orderList = new ArrayList<searchshop>();
		}
		adapter = new CommodityFiltrateByShopAdapter(this);
		ViewGroup.LayoutParams params = bt_fragment_back_top.getLayoutParams();
		// Makes the back-to-top button a square one twelfth of the screen width, e.g. 60 px on a
		// 720 px wide screen.
		params.width = w / 12;
		params.height = w / 12;
		bt_fragment_back_top.setLayoutParams(params);
	}

	private void setListener() {
		etSearch.setOnClickListener(this);
		iv_topvoice.setOnClickListener(this);
		llSynthesize.setOnClickListener(this);
		llSalesvolume.setOnClickListener(this);
		llNewproduct.setOnClickListener(this);
		llPrice.setOnClickListener(this);
		ivTopBlack.setOnClickListener(this);
		bt_fragment_back_top.setOnClickListener(this);
		mListView.setOnScrollListener(this);
		tvPAll.setOnClickListener(this);
		tvPJCH.setOnClickListener(this);
		tvPNLST.setOnClickListener(this);
		tvPWT.setOnClickListener(this);
	}
	
	/**
	 * 接收前一页面传递过来的数据
	 */
	private void transmitDate() {
		Intent intent = getIntent();
		search = intent.getStringExtra("commodity");
		etSearch.setText(search);
		pfid = intent.getIntExtra("pfid", 0);
	}

	public void getData(int pageindex, String status, String search) {
		// 加载数据
		if (isChangeLayout) {
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
		}
		CommodityListByShopAsyncTask.getData(this, pageindex, search,cityId, status,pfid, new ResponseCallback() {

			@Override
			public void onFinish(String json) {
				// Inside the callback, pageindex is the page this request asked for, while
				// CommodityFiltrateByShopActivity.pageindex is the shared counter that onLoadMore
				// has already advanced.
				List<searchshop> pageShops = CommodityListByShopAsyncTask.handleData(json);
				// Hides the "no shops" panel on any response; it is shown again below only when
				// page 1 comes back empty.
				activity.getCommodityBackgroundRl().setVisibility(View.GONE);
				// A later page is appended to the current list; page 1 replaces it.
				if (pageindex != 1) {
					if (pageShops.size() > 0) {
						for (searchshop value : pageShops) {
							orderList.add(value);
						}
						adapter.filtrate(orderList);
						adapter.notifyDataSetChanged();
						activity.setPreload(true);
					} else {
						adapter.filtrate(orderList);
						adapter.notifyDataSetChanged();
						// An empty later page means the results are used up: pull-to-load is
						// turned off, preload stays off and the counter drops back to the last
						// page that had data, e.g. from 3 to 2.
						activity.initXListView(false);
						activity.setPreload(false);
						CommodityFiltrateByShopActivity.pageindex--;
					}
				} else {
					if (pageShops.size() > 0) {
						// The list from handleData becomes the adapter's list itself, so later
						// pages are appended into it.
						orderList = pageShops;
						adapter.filtrate(orderList);
						adapter.notifyDataSetChanged();
						// Only a non-empty page 1 attaches the adapter to the list view and
						// enables pull-to-load.
						activity.initXListView(true);
						activity.setPreload(true);
					} else {
						activity.getCommodityBackgroundRl().setVisibility(View.VISIBLE);
						activity.getmListView().setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onError() {
				Log.e("-----AddressAddAsyncTask--------", "数据加载失败！");
				Toast.makeText(activity, "数据加载失败！", Toast.LENGTH_SHORT).show();
				// A failed later page takes back the increment from onLoadMore and lets the
				// next scroll ask for it again.
				if (pageindex != 1) {
					CommodityFiltrateByShopActivity.pageindex--;
					activity.setPreload(true);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With no break after this case or the next, a voice tap also runs the etSearch case, and
		// both then continue into finish(), closing this screen after any SearchActivity start.
		case R.id.iv_topvoice:
			//搜索框语音识别
			CommodityFiltrateActivity.voice = true;
		case R.id.etSearch:
			// SearchActivity is only started when no keyword came in with the Intent.
			if (search == null || "".equals(search)) {
				Intent intent = new Intent(this, SearchActivity.class);
				intent.putExtra("pfid", pfid);
				startActivity(intent);
			}
		case R.id.iv_top_black:
			finish();
			break;
		case R.id.tvPAll:
			// Each category filter sets pfid, recolours the filters and clears layoutRecord so
			// that initFragment reloads page 1 under the default sort tab with the new pfid.
			pfid = 0;
			setColor(pfid);
			layoutRecord = 0;
			initFragment();
			break;
		case R.id.tvPJCH:
			pfid = 3;
			setColor(pfid);
			layoutRecord = 0;
			initFragment();
			break;
		case R.id.tvPNLST:
			pfid = 2;
			setColor(pfid);
			layoutRecord = 0;
			initFragment();
			break;
		case R.id.tvPWT:
			pfid = 1;
			setColor(pfid);
			layoutRecord = 0;
			initFragment();
			break;
			
			
			//顶部筛选布局
		case R.id.property_house_synthesize_ll:
			setTabSelection(v.getId());
			layoutRecord = R.id.property_house_synthesize_ll;
			break;
		case R.id.property_salesvolume_ll:
			setTabSelection(v.getId());
			layoutRecord = R.id.property_salesvolume_ll;
			break;
		case R.id.property_newproduct_ll:
			setTabSelection(v.getId());
			layoutRecord = R.id.property_newproduct_ll;
			break;
		case R.id.property_price_ll:
			setTabSelection(v.getId());
			// Unlike the other tabs, price leaves layoutRecord at 0, so tapping it again passes
			// the check in setTabSelection and reloads page 1 each time.
			layoutRecord = 0;
			break;
		case R.id.bt_fragment_back_top:
			//回到顶部
			mListView.setSelection(0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Greys all four category filters, then marks the one matching the pfid value in red; any
	 * other value leaves all four grey.
	 */
	private void setColor(int id){
		tvPAll.setTextColor(Color.parseColor("#666666"));
		tvPJCH.setTextColor(Color.parseColor("#666666"));
		tvPNLST.setTextColor(Color.parseColor("#666666"));
		tvPWT.setTextColor(Color.parseColor("#666666"));
		switch (id) {
		case 0:
			tvPAll.setTextColor(Color.parseColor("#ff0000"));
			break;
		case 1:
			tvPWT.setTextColor(Color.parseColor("#ff0000"));
			break;
		case 2:
			tvPNLST.setTextColor(Color.parseColor("#ff0000"));
			break;
		case 3:
			tvPJCH.setTextColor(Color.parseColor("#ff0000"));
			break;
		default:
			break;
		}
	}
	
	public void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		if (layoutRecord != index) {
			clearSelection();
			switch (index) {
			case R.id.property_house_synthesize_ll:
				tvSynthesize.setTextColor(Color.RED);
				// Each tab sets the sort key sent as status (null, "sales", "collect" or
				// "goodcomment") and restarts from page 1.
				status = null;
				pageindex = 1;
				getData(pageindex, status, search);
				break;
			case R.id.property_salesvolume_ll:
				tvSalesvolume.setTextColor(Color.RED);
				status = "sales";
				pageindex = 1;
				getData(pageindex, status, search);
				break;
			case R.id.property_newproduct_ll:
				tvNewproduct.setTextColor(Color.RED);
				status = "collect";
				pageindex = 1;
				getData(pageindex, status, search);
				break;
			case R.id.property_price_ll:
				tvPrice.setTextColor(Color.RED);
				arrowsTemp = 0;
				status = "goodcomment";
				pageindex = 1;
				getData(pageindex, status, search);
				break;
			}
		}
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		tvSynthesize.setTextColor(getResources().getColor(R.color.lightgray));
		tvSalesvolume.setTextColor(getResources().getColor(R.color.lightgray));
		tvNewproduct.setTextColor(getResources().getColor(R.color.lightgray));
		tvPrice.setTextColor(getResources().getColor(R.color.lightgray));
	}


	public XListView getmListView() {
		return mListView;
	}
	
	public RelativeLayout getCommodityBackgroundRl(){
		// Each call also resets the panel text to the "no shops found" message, even when the
		// caller only hides the panel.
		tv_commodity_background.setText("找不到相关店铺");
		return commodityBackgroundRl;
	}

	/**
	 * Called after page 1 loads (pullUp true) or when a later page is empty (pullUp false), which
	 * also scrolls to the last row.
	 */
	public void initXListView(Boolean pullUp) {
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(pullUp);
		mListView.setAdapter(adapter);
		if(pullUp == false){
			mListView.setSelection(adapter.getCount()-1);
		}
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Ends both the pull-down and pull-up indicators and labels the refresh time "刚刚" (just now).
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	public void onRefresh() {
		// Pull-down only bumps the static refreshCnt and closes the indicators; it does not
		// request data.
		start = ++refreshCnt;
		onLoad();
	}

	public void onLoadMore() {
		// Advances the shared page counter before the request; getData's callback takes it back if
		// that page is empty or fails.
		pageindex += 1;
		getData(pageindex, status, search);
		onLoad();
	}
	
	public void setPreload(boolean preload) {
		this.preload = preload;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滑到底部加载更多
		if (firstVisibleItem > 4) {
			bt_fragment_back_top.setVisibility(View.VISIBLE);
		}
		if (firstVisibleItem < 4) {
			bt_fragment_back_top.setVisibility(View.GONE);
		}
		// The next page is requested when the first visible row reaches (pageindex-1)*10+3, e.g.
		// row 3 while on page 1 and row 13 on page 2; clearing preload stops repeats until the
		// callback sets it again.
		if (preload && firstVisibleItem == (pageindex-1)*10+3) {
			onLoadMore();
			preload = false;
		}
		// Scrolling down more than two rows past lastVisibleItemPosition starts hiding the header,
		// e.g. from 1 to 4; booleanSlide keeps a second slide-out thread from starting.
		if (firstVisibleItem > lastVisibleItemPosition + 2) {
			if (!booleanSlide) {
				new Thread(new HanderToUpThead()).start();
				booleanSlide = true;
			}
		}
		// Scrolling back up more than two rows starts the slide back to padding 0, once per hide.
		if (firstVisibleItem < lastVisibleItemPosition -2) {
			if (booleanSlide) {
				new Thread(new HanderToDownThead()).start();
				booleanSlide = false;
			}
		}
		if (Math.abs(firstVisibleItem - lastVisibleItemPosition) > 2) {
			lastVisibleItemPosition = firstVisibleItem;
		}
	}
	
	/**
	 * Applies paddingTop to the header on the UI thread, since the slide Runnables run on their
	 * own threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 内容高度改变
				ll_fragment_top.setPadding(0, paddingTop, 0, 0);
				break;
			default:
				break;
			}

		}

	};

	class HanderToUpThead implements Runnable {
		public void run() {
			// Moves the header up 1 px about every 2 ms until its top padding reaches -topHeight,
			// e.g. roughly 400 ms for a 200 px header, posting each step to handler.
			while (paddingTop > -topHeight) {
				paddingTop -= 1;
				handler.sendEmptyMessage(0);
				try {
					Thread.currentThread().sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class HanderToDownThead implements Runnable {
		public void run() {
			// Reverses the slide, 1 px about every 2 ms, until the padding is back at 0.
			while (paddingTop < 0) {
				paddingTop += 1;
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
		// Drops queued padding messages so none are handled after the screen is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
