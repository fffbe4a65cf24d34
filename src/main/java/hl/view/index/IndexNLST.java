/*
 * Shows a home page as a pull-to-refresh list whose header holds a logo, two links to other main
 * views, four category shortcuts and an image slideshow. onCreateView builds the views, attaches
 * listeners, loads the slideshow and asks for page 1. Each async callback turns its result into a
 * Message for the handler: 0 for failure, 1 for a list page, 2 for the end of paging and 5 for
 * slideshow images. The static pageindex is shared by every instance and is reset to 1 on each new
 * view and each pull-down.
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
import hl.uiservice.IndexNLSTAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.goods.Goods;
import hl.view.index.search.CommodityFiltrateActivity;
import hl.view.index.search.SearchActivity;
import hl.view.store.Store;
import hl.view.tools.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

public class IndexNLST extends BackFragment implements AbsListView.OnScrollListener{
		private View layout=null;
		/**
		 * Static, so it outlives this fragment and is shared with any other instance; onCreateView
		 * and pull-down reset it to 1.
		 */
		public static int pageindex=1;
		MainActivity activity;
		private IndexNLSTAdapter adapter;
		private LayoutInflater inflater=null;
		private List<HomeTrede> homeTrede;
		private PullToRefreshListView mListView;
		private LinearLayout home_page_nlst_mian;
		private Button index_Scroll_to_top;
		private int screenWidth;
		private Context context=null;
		private ImageCycleView mAdView;
		private UmengShareUtils umengShareUtils;
		private Boolean isShow=true;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			layout= inflater.inflate(R.layout.home_page_nlst, container,false);
			this.inflater=inflater;
			activity=(MainActivity) this.getActivity();
			// The field initializer has already set bl to null by now, so this must come before
			// initView, which attaches bl to the header views.
			bl=new BtnListener();
			context=this.getActivity();
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);   
			 // initView and addListener size views from screenWidth, so it must be read before
			 // they run.
			 screenWidth= wm.getDefaultDisplay().getWidth(); 
			initView();
			initIndicator();
			addListener();
			if (isShow) {
				initSlideImages();
			}
			pageindex=1;
			getData(1);
			return layout;
		}
		
		private void initIndicator() {

			// The first proxy covers only the pull-down end and the second only the pull-up end,
			// so each gets its own labels.
			ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
			startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
			startLabels.setRefreshingLabel("刷新中...");// 刷新时
			startLabels.setReleaseLabel("松开刷新数据...");// 释放即可刷新时的提示

			ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
			endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
			endLabels.setRefreshingLabel("加载中...");// 加载时
			endLabels.setReleaseLabel("松开加载数据...");// 释放即可加载时的提示
		}
		
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// umengShareUtils is assigned only when the share button is clicked, and this passes
			// the result back to that helper.
			umengShareUtils.authSSO(requestCode, resultCode, data);
		}
		
		/**
		 * The parameter hides the static field. Only pages 1 and 2 are fetched. A larger index
		 * sends message 2, which ends paging, and pageindex stays at that value until a pull-down
		 * or a new view resets it.
		 */
		public void getData(int pageindex){
			if(pageindex>2){
				Message msg=new Message();
				msg.what=2;
				handler.sendMessage(msg);
			}else{     

				IndexNLSTAsyncTask.getNLSTData(getActivity(), pageindex,new ResponseCallback() {
					@Override
					public void onFinish(String json) {
						// Both callbacks stop the refresh indicator before posting, whether the
						// request succeeded or failed.
						mListView.onRefreshComplete();
						Message msg=new Message();
						msg.what=1;
						// Parsing runs inside the callback, so the handler gets a ready list in
						// msg.obj.
						msg.obj=IndexNLSTAsyncTask.handleData(json);
						handler.sendMessage(msg);
					}
					@Override
					public void onError() {
						mListView.onRefreshComplete();
						Message msg=new Message();
						msg.what=0;
						handler.sendMessage(msg);
					}
				});
			}
		}
		public void addListener(){
			EditText etSearch=(EditText) layout.findViewById(R.id.etSearch);
			etSearch.setOnClickListener(bl);
			
			ImageView index_voice=(ImageView) layout.findViewById(R.id.ivYunyin);
			index_voice.setOnClickListener(bl);
			ImageView index_code= (ImageView) layout.findViewById(R.id.ivShaoMiao);
			index_code.setOnClickListener(bl);
			ImageView ivShare= (ImageView) layout.findViewById(R.id.ivShare);
			ivShare.setOnClickListener(bl);
			
			index_Scroll_to_top=(Button) layout.findViewById(R.id.index_Scroll_to_top);
			ViewGroup.LayoutParams params=index_Scroll_to_top.getLayoutParams();
			// Makes the button square at one twelfth of the screen width, so a 720-pixel-wide
			// screen gives 60 by 60.
			params.width= screenWidth/12;
			params.height=screenWidth/12;
			index_Scroll_to_top.setLayoutParams(params);
			index_Scroll_to_top.setOnClickListener(bl);
			
			mListView.setOnScrollListener(this);
			setPullUpToRefreshListListener();
		}
		
		private void setPullUpToRefreshListListener() {
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Empties the shown items at once, so the list is blank until page 1 arrives
					// through message 1.
					adapter.getItems().clear();
					adapter.notifyDataSetChanged();
					// Message 2 may have limited the list to pull-down only, so this turns pull-up
					// back on.
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
					initSlideImages();
					pageindex=1;
					getData(pageindex);
				}
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// The page number goes up before the request, and message 0 takes it back down
					// if the request fails.
					pageindex++;
					getData(pageindex);
				}
			});
		}
		
		@Override
		public boolean onBackPressed() {
			// Returning true marks the back press as handled.
			exitApp();
			return true;
		}
		
		public void initView(){
			mListView=(PullToRefreshListView) layout.findViewById(R.id.pList);
			// The header is inflated with no parent, so its own layout params come from the
			// inflated file.
			home_page_nlst_mian=(LinearLayout) inflater.inflate(R.layout.home_page_nlst_mian,null).findViewById(R.id.weitai_nlst_ll);
			
			ImageView logo= (ImageView) home_page_nlst_mian.findViewById(R.id.indexjcx_top_jcx);	
			ViewGroup.LayoutParams params_logo=logo.getLayoutParams();
			params_logo.width=screenWidth/4;
			logo.setLayoutParams(params_logo);
			
			TextView indexnlst_top_wt=(TextView) home_page_nlst_mian.findViewById(R.id.tvWT);
			TextView indexnlst_top_jch=(TextView) home_page_nlst_mian.findViewById(R.id.tvJCH);
			indexnlst_top_wt.setOnClickListener(bl);
			indexnlst_top_jch.setOnClickListener(bl);
			
			ImageView index_nlst_nycp=(ImageView) home_page_nlst_mian.findViewById(R.id.index_nlst_nycp);
			ImageView index_nlst_sscl=(ImageView) home_page_nlst_mian.findViewById(R.id.index_nlst_sscl);
			ImageView index_nlst_scp=(ImageView) home_page_nlst_mian.findViewById(R.id.index_nlst_scp);
			ImageView index_nlst_ttc=(ImageView)home_page_nlst_mian.findViewById(R.id.index_nlst_ttc);
			index_nlst_nycp.setOnClickListener(bl);
			index_nlst_sscl.setOnClickListener(bl);
			index_nlst_scp.setOnClickListener(bl);
			index_nlst_ttc.setOnClickListener(bl);
		
			adapter=new IndexNLSTAdapter(getActivity());
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			
			// The header is added before setAdapter, which older ListView versions require.
			mListView.getRefreshableView().addHeaderView(home_page_nlst_mian);
			mListView.setAdapter(adapter);
			homeTrede=new ArrayList<HomeTrede>();
		}
		
		public void initSlideImages(){
			RelativeLayout index_slideimg=(RelativeLayout) inflater.inflate(R.layout.index_slideimg,null).findViewById(R.id.index_slideimg_rl);
			mAdView = (ImageCycleView) index_slideimg.findViewById(R.id.ad_view);
			initViewPager();
			RelativeLayout layoutMain=(RelativeLayout) home_page_nlst_mian.findViewById(R.id.IndexSlideImagesView1);
			// Each call inflates a new slideshow view and puts it in this container in place of the one
			// before.
			layoutMain.removeAllViews();
			layoutMain.addView(index_slideimg);
			// Keeps the slideshow at a 540 by 227 ratio of the screen width. Multiplying before
			// dividing keeps the precision, so a 1080-pixel screen gives 1080 * 227 / 540 = 454.
			int height=227;
			int width=540;
			int newH = screenWidth* height / width;
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)layoutMain.getLayoutParams(); 			
			linearParams.height=newH;
			layoutMain.setLayoutParams(linearParams);	
		}
		
		private void initViewPager() {
			// A failure posts message 0, the same code a list failure uses, so the handler's page
			// rollback also runs for it.
			IndexImageAsyncTask.downloadImage(null, 2, new ResponseCallback() {
				@Override
				public void onFinish(String json) {
					Message msg=new Message();
					msg.what=5;
					msg.obj=IndexImageAsyncTask.handleData(json);
					handler.sendMessage(msg);
				}
				@Override
				public void onError() {
					Message msg=new Message();
					msg.what=0;
					handler.sendMessage(msg);
				}
			});
		}
		
		public void setListViews(List<AdvindexImage> data){
			// The cast requires handleData to return an ArrayList. Any other List fails here.
			mAdView.setImageResources((ArrayList<AdvindexImage>) data, mAdCycleViewListener);		
		}
		
		
		private BtnListener bl=null;
		/**
		 * One listener serves every clickable view in the layout and the header, choosing the
		 * action by view id.
		 */
		private class BtnListener implements View.OnClickListener{
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				// Only the four category cases use this prepared intent; each adds its own typeid
				// and label before starting it.
				intent.setClass(getActivity(), CommodityFiltrateActivity.class);
				intent.putExtra("pfid", 2);
				switch(view.getId()){
				case R.id.etSearch:
					Intent intent0=new Intent(context,SearchActivity.class);
					intent0.putExtra("pfid", 2);
					context.startActivity(intent0);
					break;
				case R.id.index_Scroll_to_top:
					// Setting selection 0 jumps to the top of the list, which includes the header.
					adapter.notifyDataSetChanged();
					mListView.getRefreshableView().setSelection(0);
					break;
				case R.id.tvWT:
					// Switches the activity's main view to index 1, and the next case to index 6,
					// with the same animation pair.
					activity.showMainView(1,R.anim.left_out,R.anim.right_in);
					break;
				case R.id.tvJCH:
					activity.showMainView(6,R.anim.left_out,R.anim.right_in);
					break;
				case R.id.index_nlst_nycp:
				    intent.putExtra("typeid",10001);
					intent.putExtra("typename","农业产品");
					getActivity().startActivity(intent);
					break;
				case R.id.index_nlst_sscl:
			        intent.putExtra("typeid",10002);
					intent.putExtra("typename","膳食材料");
					getActivity().startActivity(intent);
					break;
				case R.id.index_nlst_scp:
				    intent.putExtra("typeid",10003);
					intent.putExtra("typename","水产品");
				    getActivity().startActivity(intent);
					break;
				case R.id.index_nlst_ttc:
				    intent.putExtra("typeid",10004);
					intent.putExtra("typename","土特产");
					getActivity().startActivity(intent);
					break;
				case R.id.ivYunyin:
					// The voice icon opens the same search screen with the same pfid as the search
					// box.
					Intent intent11=new Intent(context,SearchActivity.class);
					intent11.putExtra("pfid", 2);
					context.startActivity(intent11);
					break;
				case R.id.ivShaoMiao:
					Intent intent21=new Intent(context,CaptureActivity.class);
					context.startActivity(intent21);
					break;
				case R.id.ivShare:
					String content = "农林水特";
					String url = "http://www.shop.example/index.htm/";
					// A new share helper is made on each click and kept in the field so
					// onActivityResult can reach it.
					umengShareUtils = new UmengShareUtils(getActivity(), "【农林水特】热卖中", content,url,null,2);
					umengShareUtils.share();
					break;
				}
			}
		}
		
		private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

			@Override
			public void onImageClick(AdvindexImage info, int position, View imageView) {
				// Only "shop" and "goods" types open a screen; any other type ignores the click.
				String type=info.getType();
				if(type.equals("shop")){
					Intent intent=new Intent(context, Store.class);
					intent.putExtra("storeid", info.getUrlid());
					context.startActivity(intent);
				}else if(type.equals("goods")){
					Intent intent=new Intent(context, Goods.class);
					intent.putExtra("goodsid", info.getUrlid());
					context.startActivity(intent);
				}
			}
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				ImageLoader.getInstance().displayImage(imageURL, imageView);
			}
		};
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Shows the button once the first visible row is past index 2 and hides it below 2. At
			// exactly 2 it stays as it was.
			if(firstVisibleItem>2){
				index_Scroll_to_top.setVisibility(View.VISIBLE);
			}
			if(firstVisibleItem < 2){
				index_Scroll_to_top.setVisibility(View.GONE);
			}	
			
		}
		/**
		 * Bound to the looper of the thread that creates the fragment, so results from the async
		 * callbacks are applied there.
		 */
		private Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 0:
					if(pageindex!=1){
						// Undoes the increment from a failed pull-up. At page 1 there is nothing
						// to undo.
						pageindex--;
					}
					break;
				case 1:
					// homeTrede keeps only the latest page, while the adapter gets the same list
					// through filtrate.
					homeTrede.clear();
					homeTrede.addAll((List<HomeTrede>)msg.obj);
					adapter.filtrate((List<HomeTrede>)msg.obj);
					adapter.notifyDataSetChanged();
					if(pageindex==1){
						// A first page scrolls back to the top. Later pages select the last row so
						// the new items are in view.
						mListView.getRefreshableView().scrollTo(0, 0);
					}else{
						mListView.getRefreshableView().setSelection(adapter.getCount()-1);
					}
					break;
				case 2:
					mListView.onRefreshComplete();
					// 已到最后一页，只保留下拉刷新，禁止上拉加载
					mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					break;
				case 5:
					// The last case, so it does not need a break.
					setListViews((List<AdvindexImage>) msg.obj);
				}
			}
		};	
		@Override
		public void onResume() {
			super.onResume();
			// Starts page timing under the same label that onPause uses to end it, so each visible
			// period is counted as one pair.
			StatService.onPageStart(getActivity(), "农林水特"); 
		}
		@Override
		public void onPause() {
			super.onPause();
			StatService.onPageEnd(getActivity(), "农林水特"); 
		}
}
