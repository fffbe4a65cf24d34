/*
 * Builds the home screen as a fragment: a pull-to-refresh list of trade rankings whose header
 * holds an ad banner, a menu grid and a flash-sale grid. Each load goes through an async task
 * whose callback wraps the parsed result in a Message for the handler, which appends it to the
 * backing list and notifies the adapter. For ranking pages the handler also scrolls and adjusts
 * the page count. onCreateView must run initView before any load or listener, because those use
 * the views, lists and adapters it creates. Pull-down reloads the banner, the flash sale and page
 * 1, while pull-up asks for the next page, up to page 5.
 */
package hl.view.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torratix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.demo.CaptureActivity;

import hl.main.BackFragment;
import hl.main.MainActivity;
import hl.model.AdvindexImage;
import hl.model.BuyLimit;
import hl.model.HomeTrede;
import hl.tools.UmengShareUtils;
import hl.uiservice.BuyLimitAsyncTask;
import hl.uiservice.IndexImageAsyncTask;
import hl.uiservice.TradeSortAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.goods.Goods;
import hl.view.index.search.SearchActivity;
import hl.view.store.Store;
import hl.view.tools.GvHeightUtil;
import hl.view.tools.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

public class Home extends BackFragment implements View.OnClickListener,AbsListView.OnScrollListener{
	private View layout;//主界面视图
	private Activity mContext;//上下文
	private LayoutInflater inflater = null;// 获取LayoutInflater对象
	private RelativeLayout rlSearch,rlBanner;//搜索栏，轮播广告条
	private GridView gvMenu,gvXSQG;  //主要菜单，限时抢购
	private PullToRefreshListView ptrList;  //交易排行
	private EditText etSearch;  //search搜索框
	private Button index_Scroll_to_top;// 返回顶部
	private ImageCycleView mAdView; //主页banner
	/**
	 * Checked once in onCreateView: true builds the banner, false hides rlBanner.
	 */
	private Boolean isShow = true;
	/**
	 * Static, so all Home instances share it. A new view and pull-down reset it to 1, pull-up raises
	 * it, and the handler lowers it again when a page is refused or fails. The handler also reads it
	 * to decide where to scroll.
	 */
	public static int pageindex=1;
	/**
	 * Created each time share is tapped in onClick; onActivityResult hands results to the latest
	 * one.
	 */
	private UmengShareUtils umengShareUtils;
	/**
	 * Set in onCreateView before initView, then used for the back-to-top button size and the
	 * banner height.
	 */
	private int screenWidth;  //屏幕宽度
	private MainActivity activity;
	private List<HomeTrede> mHomeTredes; //交易排行数据
	private TradeSortAdapter mTradeSortAdapter; //数据适配器
	private HomeXSQGAdapter mHomeXSQGAdapter; //限时抢购数据适配器
	private ImageView ivSearchLogo,ivJCH,ivNLST,ivShare,ivShaoMiao,ivYunyin;
	private HomeMenuAdapter mHomeMenuAdapter;
	private List<BuyLimit> mBuyLimits;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		layout = inflater.inflate(R.layout.home, container, false);
		// Kept for initView and initSlideImages, which inflate the header and banner views after
		// this method's inflate.
		this.inflater = inflater;

		mContext = getActivity();
		// The cast requires the host to be MainActivity; onClick uses it to switch main views.
		activity = (MainActivity) getActivity();

		WindowManager  wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		screenWidth=wm.getDefaultDisplay().getWidth();
		
		//初始化试图
		initView();
		// 设置刷新图标
		initIndicator();
		//设置限时抢购
		initBuyLimit();
		//实体交易排行
		pageindex=1;
		// pageindex is set to 1 first so that handler case 2 treats the result as a fresh list and
		// scrolls to the top.
		initTradeSort(1);
		
		// 广告图片轮播
		if (isShow) {
			initSlideImages();
		} else {
			rlBanner.setVisibility(View.GONE);
		}
		//设置监听事件
		setListener();
			
		return layout;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on so the share helper can finish a sign-in started from a share.
		umengShareUtils.authSSO(requestCode, resultCode, data);
	}
	
	@SuppressWarnings("unused")
	private void initTop(){
		mContext.getWindowManager();
		
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width=WindowManager.LayoutParams.FILL_PARENT;
		params.height=50;
	}
	
	/**
	 * 初始化刷新图标
	 */
	private void initIndicator() {
		// (true, false) addresses only the pull-down header labels; the (false, true) proxy below
		// addresses only the pull-up footer.
		ILoadingLayout startLabels = ptrList.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("刷新中...");// 刷新时
		startLabels.setReleaseLabel("松开刷新数据...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = ptrList.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("加载中...");// 加载时
		endLabels.setReleaseLabel("松开加载数据...");// 上拉达到一定距离时，显示的提示
	}
	
	/**
	 * 加载实体交易排行，最多5页
	 * @param pageindex
	 */
	private void initTradeSort(int pageindex) {
		// Pages past 5 are never requested. Message 3 instead ends the refresh, turns off pull-up
		// and lowers pageindex, so a pull-up from page 5 asks for 6, is refused, and returns to 5.
		if (pageindex > 5) {
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		} else {
			TradeSortAsyncTask.getData(null, pageindex, new ResponseCallback() {
				@Override
				public void onFinish(String json) {
					// The pull indicator is closed on both success and error; list changes are
					// left to the handler.
					ptrList.onRefreshComplete();
					Message msg = new Message();
					msg.what = 2;
					// Parsed here so that the handler only has to append the ready list.
					msg.obj = TradeSortAsyncTask.handleData(json);
					handler.sendMessage(msg);
				}

				@Override
				public void onError() {
					ptrList.onRefreshComplete();
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				}
			});
		}
	}
	
	/**
	 * 加载限时抢购
	 */
	private void initBuyLimit() {
		// Results are appended in handler case 1, so the old list is emptied first, and the grid told,
		// to be replaced rather than extended. Errors post nothing.
		mBuyLimits.clear();
		mHomeXSQGAdapter.notifyDataSetChanged();
		BuyLimitAsyncTask.getData(null, new ResponseCallback() {
			@Override
			public void onFinish(String json) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = BuyLimitAsyncTask.handleData(json);
				handler.sendMessage(msg);
			}

			@Override
			public void onError() {
			}
		});
	}  

	/**
	 * Every message comes from the callbacks and checks in this class; onDestroy removes any still
	 * queued.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 网络出错
				Toast.makeText(mContext, "网络出错啦，请稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			case 1://限时抢购加载成功
				// The unchecked cast relies on BuyLimitAsyncTask.handleData returning a list of
				// BuyLimit.
				mBuyLimits.addAll((List<BuyLimit>) msg.obj);
				//刷新数据
				mHomeXSQGAdapter.notifyDataSetChanged();
				break;
			case 2://交易排行榜加载成功
				// Appends rather than replaces, so pull-up extends the list and pull-down must
				// clear it before asking for page 1.
				mHomeTredes.addAll((List<HomeTrede>) msg.obj);
				//刷新数据
				mTradeSortAdapter.notifyDataSetChanged();
				//根据页码返回顶部或底部
				if(pageindex==1){
					// Page 1 means the list was just refilled, so it shows from the top.
					ptrList.getRefreshableView().scrollTo(0, 0);
				}else{
					// Later pages jump to the last adapter row: with 20 rows this selects position
					// 19.
					ptrList.getRefreshableView().setSelection(mTradeSortAdapter.getCount()-1);
				}
				break;
			case 3://没有更多页
				// Needed here because no request was made whose callback would close the pull-up
				// indicator.
				ptrList.onRefreshComplete();
				//只保留下拉刷新
				ptrList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				//继续执行下面的页码回退
			case 4://交易排行榜加载失败
				//页码不为1则减1
				if(pageindex!=1)pageindex--;
				// Undoing pull-up's increment makes the next pull-up ask for the same page again;
				// a refused page 6 or a failed page 3 sets pageindex back to 5 or 2.
				break;
			case 5://更换主页轮播图片
				// Replaces the banner's images with the newly loaded set.
				setListViews((List<AdvindexImage>) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 设置监听事件
	 */
	private void setListener(){
		// Runs after initView and the first loads; every listener set here uses views and lists
		// created in initView.
		setGridViewMenuListener();
		setGridViewXSQGListener();
		setSearchListener();
		setTradeSortListViewListener();
		
		ivShare.setOnClickListener(this);
		ivShaoMiao.setOnClickListener(this);
		ivYunyin.setOnClickListener(this);
		rlSearch.setOnClickListener(this);
		ivJCH.setOnClickListener(this);
		ivNLST.setOnClickListener(this);
		// Scroll events drive the back-to-top button in onScroll.
		ptrList.setOnScrollListener(this);
	}
	
	/**
	 * 实体交易排行监听事件
	 */
	private void setTradeSortListViewListener() {
		ptrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Restores pull-up, which message 3 turns off after the last page.
				ptrList.setMode(PullToRefreshBase.Mode.BOTH);
				// 刷新Banner界面
				initSlideImages();
				//刷新限时抢购数据
				initBuyLimit();
				//清除数据
				mHomeTredes.clear();
				// Cleared and shown empty before page 1 is requested, because handler case 2
				// appends.
				mTradeSortAdapter.notifyDataSetChanged();
				pageindex =1;
				initTradeSort(pageindex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request; the handler lowers it again if the page fails or is
				// past 5.
				pageindex++;
				// 加载更多数据
				initTradeSort(pageindex);
			}
		});
	}
	
	/**
	 * 设置搜索框点击监听
	 */
	private void setSearchListener(){
		etSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SearchActivity.class);
				// Same extra as the search bar and voice icon clicks in onClick.
				intent.putExtra("pfid", 1);
				mContext.startActivity(intent);
			}
		});
	}

	
	/**
	 * 设置限时抢购gridview的item点击监听
	 */
	private void setGridViewXSQGListener() {
		if (mBuyLimits != null) {
			gvXSQG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
	
					// Positions match mBuyLimits because the grid's adapter wraps that same list.
					BuyLimit buyLimit = mBuyLimits.get(position);
					String type = buyLimit.getType();
					
					// Only "shop" and "goods" open a screen; any other type does nothing on click.
					if (type.equals("shop")) {
						Intent intent = new Intent(mContext,Store.class);
						intent.putExtra("storeid", buyLimit.getUrlid());
						mContext.startActivity(intent);
					} else if (type.equals("goods")) {
						Intent intent = new Intent(mContext,Goods.class);
						intent.putExtra("goodsid", buyLimit.getUrlid());
						mContext.startActivity(intent);
					}
				}
			});
		}
	}
	
	/**
	 * 设置menu点击监听，按位置打开对应分类
	 */
	private void setGridViewMenuListener() {
		gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, ClassifyActivity.class);
				// Positions follow the icon order set in initView; position 3 maps to 5430 and
				// position 9 back to 1, and any other position opens ClassifyActivity with no
				// typeid extra.
				switch (position) {
				case 0:
					intent.putExtra("typeid", 1);
					break;
				case 1:
					intent.putExtra("typeid", 2);
					break;
				case 2:
					intent.putExtra("typeid", 3);
					break;
				case 3:
					intent.putExtra("typeid", 5430);
					break;
				case 4:
					intent.putExtra("typeid", 4);
					break;
				case 5:
					intent.putExtra("typeid", 5);
					break;
				case 6:
					intent.putExtra("typeid", 6);
					break;	
				case 7:
					intent.putExtra("typeid", 7);
					break;	
				case 8:
					intent.putExtra("typeid", 8);
					break;	
				case 9:
					intent.putExtra("typeid", 1);
					break;	
				default:
					break;
				}
				
				mContext.startActivity(intent);
			}
		});
	}
		
	/**
	 * Each call inflates a new banner view and puts it in rlBanner in place of the one before.
	 * Pull-down calls this again.
	 */
	public void initSlideImages() {
		RelativeLayout index_slideimg = (RelativeLayout) inflater.inflate(
				R.layout.index_slideimg, null).findViewById(
				R.id.index_slideimg_rl);
		mAdView = (ImageCycleView) index_slideimg.findViewById(R.id.ad_view);

		// Starts the download now; the images reach this new mAdView later through message 5.
		initViewPager();
		rlBanner.removeAllViews();
		rlBanner.addView(index_slideimg);
		
		// 按540x227的比例计算banner高度
		int height = 227;
		int width = 540;
		// Multiplying before dividing keeps integer precision. For example, screenWidth = 1080 gives 227 *
		// 1080 / 540 = 454 px.
		int newH = height * screenWidth / width;
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rlBanner
				.getLayoutParams();
		// Only the height is changed; the width stays as the layout gives it.
		linearParams.height =  newH;
		rlBanner.setLayoutParams(linearParams);
	}

	/**
	 * 加载图片异步任务
	 */
	private void initViewPager() {
		// On error the handler shows the network toast through message 0; on success it fills the
		// banner through message 5.
		IndexImageAsyncTask.downloadImage(null, 1, new ResponseCallback() {
			@Override
			public void onFinish(String json) {
				Message msg = new Message();
				msg.what = 5;
				msg.obj = IndexImageAsyncTask.handleData(json);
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

	/*
	 * 填充主页轮播图片
	 */
	public void setListViews(List<AdvindexImage> data) {
		// The cast needs handleData to return an ArrayList, not just any List.
		mAdView.setImageResources((ArrayList<AdvindexImage>) data, mAdCycleViewListener);
	}

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(AdvindexImage info, int position, View imageView) {

			String type = info.getType();
			// As in the flash-sale grid, only "shop" and "goods" lead anywhere.
			if (type.equals("shop")) {
				Intent intent = new Intent(getActivity(), Store.class);
				intent.putExtra("storeid", info.getUrlid());
				getActivity().startActivity(intent);
			} else if (type.equals("goods")) {
				Intent intent = new Intent(getActivity(), Goods.class);
				intent.putExtra("goodsid", info.getUrlid());
				getActivity().startActivity(intent);
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {

			// RGB_565 stores 2 bytes per pixel instead of 4, and images are cached both in memory
			// and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(imageURL, imageView,
					options);
		}
	};

	private void initView() {
		
		// home_top becomes the list header below, so the menu, flash-sale grid, banner and icons
		// inside it are looked up in view, the rest in layout.
		View view = inflater.inflate(R.layout.home_top, null);
		ivJCH = (ImageView) view.findViewById(R.id.ivJCH);
			
		etSearch = (EditText) layout.findViewById(R.id.etSearch);
		rlBanner = (RelativeLayout) view.findViewById(R.id.rlBanner);
		ivShare = (ImageView) layout.findViewById(R.id.ivShare);
		ivShaoMiao = (ImageView) layout.findViewById(R.id.ivShaoMiao);
		ivYunyin = (ImageView) layout.findViewById(R.id.ivYunyin);
		rlSearch = (RelativeLayout) layout.findViewById(R.id.rlSearch);
		ivSearchLogo = (ImageView) layout.findViewById(R.id.ivSearchLogo);
		ivNLST = (ImageView) view.findViewById(R.id.ivNLST);
		
		gvMenu = (GridView) view.findViewById(R.id.gvMenu);
		gvXSQG = (GridView) view.findViewById(R.id.gvXSQG);
		ptrList = (PullToRefreshListView) layout.findViewById(R.id.ptrList);
		
		//设置menu数据
		String[] menusText = getResources().getStringArray(R.array.homeMenuText);
		Integer[] menusImage = new Integer[]{R.drawable.fl1_fzps,
				R.drawable.fl2_xxxb,R.drawable.fl3_sjsm,R.drawable.fl4_bgxx,
				R.drawable.fl5_jydq,R.drawable.fl6_jjjc,R.drawable.fl7_mzxh,
				R.drawable.fl8_zbss,R.drawable.fl9_myyp,R.drawable.fl10_gd};
		mHomeMenuAdapter = new HomeMenuAdapter(getActivity(),menusText,menusImage);
		gvMenu.setAdapter(mHomeMenuAdapter);
		GvHeightUtil.setGridViewHeightBasedOnChildren(gvMenu,5,13);
				
		//设置限时抢购的list数据
		mBuyLimits = new ArrayList<BuyLimit>();
		// Wraps the same list that handler case 1 appends to and that the grid click listener
		// indexes.
		mHomeXSQGAdapter = new HomeXSQGAdapter(mContext, mBuyLimits);
		gvXSQG.setAdapter(mHomeXSQGAdapter);
		
		//设置交易排行列表list数据
		mHomeTredes = new ArrayList<HomeTrede>();
		mTradeSortAdapter = new TradeSortAdapter(mContext, mHomeTredes);
				
		//设置模式：上拉加载下拉刷新
		ptrList.setMode(PullToRefreshBase.Mode.BOTH);
		// The header is added before setAdapter, which ListView requires on Android versions
		// before 4.4.
		ptrList.getRefreshableView().addHeaderView(view);
		ptrList.setAdapter(mTradeSortAdapter);
		
		
		//返回顶部设置
		index_Scroll_to_top = (Button) layout.findViewById(R.id.index_Scroll_to_top);
		ViewGroup.LayoutParams params = index_Scroll_to_top.getLayoutParams();
		// A square one twelfth of the screen width: 1080 px gives 90 px a side.
		params.width = screenWidth / 12;
		params.height = screenWidth / 12;
		index_Scroll_to_top.setLayoutParams(params);
		index_Scroll_to_top.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rlSearch:
		case R.id.ivYunyin:
			Intent intent1 = new Intent(mContext,SearchActivity.class);
			intent1.putExtra("pfid", 1);
			mContext.startActivity(intent1);
			break;
		case R.id.index_Scroll_to_top:
			mTradeSortAdapter.notifyDataSetChanged();
			// Position 0 is the header view, so this shows the very top of the screen.
			ptrList.getRefreshableView().setSelection(0);
			break;
		case R.id.ivNLST:
			activity.showMainView(5, R.anim.left_out, R.anim.right_in);
			break;
			
		case R.id.ivJCH:
			activity.showMainView(6, R.anim.left_out, R.anim.right_in);
			break;
			
		//二维码扫描
		case R.id.ivShaoMiao:	
			Intent intent2 = new Intent();
			intent2.setClass(mContext, CaptureActivity.class);
			mContext.startActivity(intent2);
			break;
		//分享
		case R.id.ivShare:
			String content = "示例商城";
			String url = "http://shop.example/";
			umengShareUtils = new UmengShareUtils(mContext, "【示例商城】热卖中", content, url, null, 1);
			umengShareUtils.share();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 在滑动过程中，控制返回顶部按钮的显示和隐藏
		if (firstVisibleItem > 2) {
			index_Scroll_to_top.setVisibility(View.VISIBLE);
		}
		if (firstVisibleItem < 2) {
			index_Scroll_to_top.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public boolean onBackPressed() {
		
		// The back press stops here: exitApp is called and true is returned.
		exitApp();
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token makes removeCallbacksAndMessages drop every queued message and callback.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so each visible period is
		// counted once.
		StatService.onPageStart(getActivity(), "首页");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "首页");
	}
}
