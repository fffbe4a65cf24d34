/*
 * Shows a pull-to-refresh list of product categories under a header that holds an ad carousel, a
 * logo, two shortcut links, search, scan, share and a scroll-to-top button. onCreateView builds
 * the header, wires the listeners, starts the carousel fetch and asks for page 1. Pull-down clears
 * the adapter and restarts at page 1, while pull-up advances the static page counter. Both network
 * callbacks only post Messages to the handler field. The handler appends pages, rolls the counter
 * back on failure, fills the carousel, or turns off pull-up once the page number passes 4.
 */
package hl.view.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torratix.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.demo.CaptureActivity;

import hl.main.BackFragment;
import hl.main.MainActivity;
import hl.model.AdvindexImage;
import hl.model.HomeTrede;
import hl.tools.UmengShareUtils;
import hl.uiservice.IndexImageAsyncTask;
import hl.uiservice.IndexQCXAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.goods.Goods;
import hl.view.index.search.SearchActivity;
import hl.view.store.Store;
import hl.view.tools.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

public class IndexJCX extends BackFragment implements AbsListView.OnScrollListener{
	
	private View layout = null;
	private IndexJCXAdapter adapter;					//商品分类
	private PullToRefreshListView mListView;			//分类下的商品（下拉刷新/上拉加载）
	private LinearLayout home_page_qcx_mian;							
	private ImageCycleView mAdView;						//头部广告轮播
	private BtnListener bl = null;						//按钮点击事件
	private Button index_Scroll_to_top;					//返回顶部
	private LayoutInflater inflater = null;
	private Context context = null;
	private int screenWidth;							//屏幕像素宽度
	private UmengShareUtils umengShareUtils;			//分享	
	MainActivity activity;
	
	
	
	
	/*
	 * 分页数据
	 */
	public static int pageindex = 1;
	
	/**
	 * The order matters here. screenWidth is read before initView and addListener because both
	 * size views from it. initView must create the list and header before initIndicator,
	 * addListener and initSlideImages touch them. The static page counter is reset because it
	 * outlives any one fragment instance.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.home_page_qcx, container, false);
		this.inflater = inflater;
		activity = (MainActivity) getActivity();
		bl = new BtnListener();
		context = getActivity();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕宽度
		screenWidth = wm.getDefaultDisplay().getWidth();
		initView();
		initIndicator();
		addListener();
		initSlideImages();
		pageindex = 1;
		getData(1);
		return layout;
	}
	
	
	/**
	 * 初始化上拉下拉文本
	 */
	private void initIndicator() {

		// The proxy for (true, false) changes only the pull-down header labels, and the second
		// proxy changes only the pull-up footer labels.
		ILoadingLayout startLabels = mListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("刷新中...");
		startLabels.setReleaseLabel("松开刷新数据...");

		ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");
		endLabels.setRefreshingLabel("加载中...");
		endLabels.setReleaseLabel("松开加载数据...");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		// umengShareUtils is created only when the share button is tapped, so results that arrive
		// before any share go only to the superclass.
		if (umengShareUtils != null) {
			umengShareUtils.authSSO(requestCode, resultCode, data);
		}
	}
		
	/**
	 * 获取网络数据
	 */
	public void getData(final int pageindex) {
		
		// The parameter shadows the static field of the same name. Past page 4 no request is made,
		// and message 2 ends the spinner and leaves only pull-down enabled. For example, the fifth
		// pull-up sets the counter to 5 and lands here.
		if(pageindex>4){
			Message emsg = new Message();
			emsg.what = 2;
			handler.sendMessage(emsg);
		}
		else{
			// Both outcomes stop the refresh animation and hand off to the handler, which does the
			// adapter work. Message 1 carries the parsed list, and message 0 makes the handler
			// undo the page increment.
			IndexQCXAsyncTask.getJCHData(getActivity(), pageindex, new ResponseCallback() {
				@Override
				public void onFinish(String response) {
					//关闭列表控件的刷新或加载事件
					mListView.onRefreshComplete();
					//数据保存
					List<HomeTrede> list = IndexQCXAsyncTask.handleData(response);
					//消息传递
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list;
					handler.sendMessage(msg);
				}
				@Override
				public void onError() {
					mListView.onRefreshComplete();
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			});
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// Back is handed to exitApp and reported as consumed by returning true.
		this.exitApp();
		return true;
	}
	

	
	public void addListener() {
		EditText etSearch = (EditText) layout.findViewById(R.id.etSearch);
		etSearch.setOnClickListener(bl);
		
		ImageView index_voice = (ImageView) layout.findViewById(R.id.ivYunyin);
		index_voice.setOnClickListener(bl);
		
		ImageView index_code = (ImageView) layout.findViewById(R.id.ivShaoMiao);
		index_code.setOnClickListener(bl);
		
		ImageView ivShare = (ImageView) layout.findViewById(R.id.ivShare);
		ivShare.setOnClickListener(bl);
		
		index_Scroll_to_top = (Button) layout.findViewById(R.id.index_Scroll_to_top);
		ViewGroup.LayoutParams params = index_Scroll_to_top.getLayoutParams();
		// The scroll-to-top button is a square one twelfth of the screen width, e.g. 1080 / 12 =
		// 90 px.
		params.width = screenWidth/12;
		params.height = screenWidth/12;
		index_Scroll_to_top.setLayoutParams(params);
		index_Scroll_to_top.setOnClickListener(bl);
		
		//设置上拉刷新和下拉加载事件监听器
		setPullUpToRefreshListListener();
        //滚动事件
		mListView.setOnScrollListener(this);
		
	}
	
	/**
	 * 设置上拉刷新和下拉加载事件监听器
	 */
	private void setPullUpToRefreshListListener() {

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restores BOTH because going past page 4 left the list in pull-down
				// only mode. The carousel is rebuilt and the adapter's live list is emptied before
				// page 1 is requested, so old rows disappear at once.
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				// 主图数据
				initSlideImages();
				adapter.getItems().clear();
				adapter.notifyDataSetChanged();
				pageindex = 1;
				// 加载商品列表
				getData(pageindex);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter is advanced before the request. If the request fails, the handler's
				// case 0 steps it back, so the same page is asked for on the next pull-up.
				pageindex++;
				getData(pageindex);
			}
		});
	}
	
	/**
	 * 初始化列表及其头部视图
	 */
	public void initView() {		
		mListView = (PullToRefreshListView) layout.findViewById(R.id.indent_jcx_xlistview);		
		// The header is inflated without a parent and taken by its inner LinearLayout id. It
		// becomes a list header view, so it scrolls with the rows.
		home_page_qcx_mian = (LinearLayout) inflater.inflate(R.layout.home_page_qcx_mian, null).findViewById(R.id.weitai_qcx_ll);
		
		ImageView logo=(ImageView)home_page_qcx_mian.findViewById(R.id.indexjcx_top_jcx);
		ViewGroup.LayoutParams params = logo.getLayoutParams();
		// The logo is a quarter of the screen width, e.g. 270 px on a 1080 px screen.
		params.width = screenWidth/4;
		logo.setLayoutParams(params);		
		
		TextView indexjcx_top_nlst=(TextView) home_page_qcx_mian.findViewById(R.id.tvNLST);
		TextView indexjcx_top_wt=(TextView) home_page_qcx_mian.findViewById(R.id.tvWT);
		indexjcx_top_nlst.setOnClickListener(bl);
		indexjcx_top_wt.setOnClickListener(bl);
		
		adapter = new IndexJCXAdapter(getActivity());
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The header is added before setAdapter, which older Android ListView releases require.
		mListView.getRefreshableView().addHeaderView(home_page_qcx_mian);
		mListView.setAdapter(adapter);
		
	}
	
	/**
	 * 加载广告轮播
	 */
	public void initSlideImages() {
		//广告轮播
		RelativeLayout index_slideimg = (RelativeLayout) inflater.inflate(R.layout.index_slideimg, null).findViewById(R.id.index_slideimg_rl);
		// The fetch starts right after mAdView is assigned. Its reply comes back through the
		// handler's case 5, which gives the images to whichever mAdView is current then.
		mAdView = (ImageCycleView) index_slideimg.findViewById(R.id.ad_view);
		initViewPager();
		//获取广告轮播的容器
		RelativeLayout layoutMain = (RelativeLayout) home_page_qcx_mian.findViewById(R.id.IndexSlideImagesView1);
		// Each call puts a new carousel view in this container in place of the one before.
		layoutMain.removeAllViews();
		layoutMain.addView(index_slideimg);
		// The container keeps a 540:227 shape scaled to the screen width. Multiplying before
		// dividing keeps integer precision, e.g. 1080*227/540 = 454 px.
		int height = 227;
		int width = 540;
		int newH = (screenWidth)*height/width;
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) layoutMain.getLayoutParams();
		linearParams.height = newH;
		layoutMain.setLayoutParams(linearParams);
	}
	
	/**
	 * 设置广告轮播数据
	 */
	public void setListViews(List<AdvindexImage> data) {
		// setImageResources takes an ArrayList, so a list of any other class makes this cast throw
		// ClassCastException.
		mAdView.setImageResources((ArrayList<AdvindexImage>) data, mAdCycleViewListener);
	}
	
	/**
	 * 初始化广告数据
	 */
	private void initViewPager() {
		// A null list from handleData is reported as message 0, the same as a network error. That
		// case is shared with list failures, so it also steps the page counter back when the
		// counter is above 1.
		IndexImageAsyncTask.downloadImage(null,3,new ResponseCallback() {
			@Override
			public void onFinish(String response) {
				List<AdvindexImage> list = IndexImageAsyncTask.handleData(response);
				Message msg = new Message();
				if (list == null) {
					msg.what = 0;
				} else {
					msg.what = 5;
					msg.obj = list;

				}
				handler.sendMessage(msg);
			}

			@Override
			public void onError() {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 广告轮播的点击事件、加载数据
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(AdvindexImage info, int position, View imageView) {
			// Only the types "shop" and "goods" open a screen, passing urlid as storeid or
			// goodsid. Any other type is ignored.
			String type = info.getType();
			if (type.equals("shop")) {
				Intent intent = new Intent(context,Store.class);
				intent.putExtra("storeid", info.getUrlid());
				context.startActivity(intent);
			} else if (type.equals("goods")) {
				Intent intent = new Intent(context, Goods.class);
				intent.putExtra("goodsid", info.getUrlid());
				context.startActivity(intent);
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};
	

	/**
	 * 搜索、扫一扫、语音查询、分享等按钮点击事件
	 */
	private class BtnListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The search field and the voice icon open the same SearchActivity with pfid 3. The
			// scan icon opens CaptureActivity. The two header links switch MainActivity to views 5
			// and 1.
			switch (view.getId()) {
			case R.id.etSearch:
				Intent intent1 = new Intent(context, SearchActivity.class);
				intent1.putExtra("pfid", 3);
				context.startActivity(intent1);
				break;
			case R.id.ivYunyin:
				Intent intent2 = new Intent(context, SearchActivity.class);
				intent2.putExtra("pfid", 3);
				context.startActivity(intent2);
				break;
			case R.id.ivShaoMiao:
				Intent intent3 = new Intent(context, CaptureActivity.class);
				context.startActivity(intent3);
				break;
			case R.id.ivShare:	
				String content="机材行";
				String url="http://www.shop.example/index.htm/";
				// The share helper is kept in a field so onActivityResult can forward SSO results
				// to it. Each tap replaces it with a new one.
				umengShareUtils=new UmengShareUtils(IndexJCX.this.getActivity(),"【机材行】热卖中",content,url,null,3);
				umengShareUtils.share();
				break;
			case R.id.index_Scroll_to_top:
				adapter.notifyDataSetChanged();
				// Position 0 of the inner ListView is the first header, so this jumps to the very
				// top.
				mListView.getRefreshableView().setSelection(0);
			default:
				break;
			case R.id.tvNLST:
				activity.showMainView(5, R.anim.left_out,R.anim.right_in);
				break;
			case R.id.tvWT:
				activity.showMainView(1, R.anim.left_out, R.anim.right_in);
				break;
			}
		}
	}
	

	/**
	 * Handler() with no Looper binds to the thread that constructs the fragment, and every reply
	 * touches views only here. The codes are 0 for failure, 1 for a loaded page, 2 for no more
	 * pages and 5 for carousel images.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// This undoes the pull-up increment, and the counter never goes below 1.
				if (pageindex != 1) {
					pageindex--;
				}
				break;
			case 1:
				adapter.filtrate((List<HomeTrede>) msg.obj);
				adapter.notifyDataSetChanged();
				// A first page scrolls to the top, and later pages select the last row. For
				// example, after appending up to 20 items it selects position 19.
				if(pageindex==1){
					mListView.getRefreshableView().scrollTo(0, 0);
				}else{
					mListView.getRefreshableView().setSelection((adapter.getCount()) - 1);
				}
				break;
			case 2:
				// 关闭列表控件的刷新或加载事件
				mListView.onRefreshComplete();
				// Pull-up stays disabled, so no more page requests are made until a pull-down
				// restores BOTH.
				mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				break;
			case 5:
				setListViews((List<AdvindexImage>) msg.obj);
				break;
			}
		};
	};
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	
	/**
	 * 確認是否顯示小火箭
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
        // The button shows when the first visible position is above 2 and hides below 2. At
        // exactly 2 it keeps its current state.
        if(firstVisibleItem>2){
        	index_Scroll_to_top.setVisibility(View.VISIBLE);
        }
        if (firstVisibleItem <2) {
        	index_Scroll_to_top.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Messages already queued are dropped, so they are not applied to this fragment's views
		// after it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics use one fixed page name, started on resume and ended in onPause, so the
		// two calls must stay paired.
		StatService.onPageStart(getActivity(), "机材行");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "机材行");
	}
}
