/*
 * Shows one shop's page. onCreate reads the shop id from the launching intent, builds the views
 * and calls getStoreData, whose callback parses the JSON and posts the result through handler;
 * handleMessage stores it in data and binds it with initData. data is the state the rest of the
 * class shares: BtnListener ignores every button except back until it is non-null, and the chat,
 * share, follow and detail actions read their fields from it. Failed loads retry on their own a
 * limited number of times, then show an error panel with refresh and back buttons. Back presses go
 * first to a registered BackFragment, then to the fragment back stack.
 */
package hl.view.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torratix.R;

import hl.main.BackFragment;
import hl.main.BaseFragmentActivity;
import hl.main.MainActivity;
import hl.model.shopgoods;
import hl.model.shopinfo;
import hl.tools.UmengShareUtils;
import hl.uiservice.AddShopAttentionAsyncTask;
import hl.uiservice.StroeAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.chat.ChatMainActivity;
import hl.view.i.LoginActivity;
import hl.view.index.Home;
import hl.view.tools.GvHeightUtil;
import hl.view.tools.ImageLoaderHelper;
import hl.view.tools.PxToDpUnit;

import java.util.ArrayList;
import java.util.List;

public class Store extends BaseFragmentActivity implements
		BackFragment.BackInterface {

	private ImageView store_shopFacade, back, store_shopLogo,
			store_shopattention;
	private TextView store_name, store_score, store_attention_sum,tvColletcion;
	private RelativeLayout score, findstore, share, attention;
	private ScrollView Store_ScrollView;
	/**
	 * 店铺数据
	 */
	private shopinfo data = null;

	private ImageView store_starts;
	/**
	 * Screen size in pixels, read in onCreate before initView, which sizes the shop cover from it.
	 */
	private int width, height;
	private RelativeLayout rlError;
	private Button btnRefresh, btnBack;
	private ImageView goods_s_more;
	/**
	 * Copied from the loaded shop in initData and 0 until then; passed to the search and detail
	 * screens and used to pick the share title.
	 */
	private int pfid;
	/**
	 * 点击事件监听器
	 */
	private BtnListener bl = null;
	/**
	 * 其他店铺商品列表数据
	 */
	private List<shopgoods> goods;
	/**
	 * 其他店铺商品列表视图
	 */
	private GridView gvGoods;
	/**
	 * 其他店铺商品列表数据适配器
	 */
	private StoreAdapter mAdapter;
	private EditText etSearch;

	private LinearLayout lySearch;

	/**
	 * fragment添加
	 */
	private BackFragment backFragment;
	/**
	 * 请求数据错误次数
	 */
	private int errorCount = 2;
	/** 店铺的id **/
	private long storeid;
	/** 友盟第三方分享 **/
	private UmengShareUtils umengShareUtils;
	/**
	 * Receives the parsed shop from the load callback as msg.obj. Because the handler is created
	 * while the activity is constructed, handleMessage runs on the main thread where views may be
	 * touched. A null result means parsing failed: a toast is shown and the views keep their empty
	 * state.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 获得店铺详细信息
			data = (shopinfo) msg.obj;
			if (data != null) {
				initData();

			} else {
				Toast.makeText(Store.this, "数据加载失败！", Toast.LENGTH_LONG).show();
				Log.e("=====", "=========");
			}
		}
	};

	/**
	 * Order matters here: the window feature must be requested before setContentView, shop_search
	 * and initView need the inflated layout, width and height must be read before initView sizes
	 * the cover, and initView must run before getStoreData because the load callbacks touch
	 * rlError and the scroll view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏。
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		setContentView(R.layout.store);
		shop_search();
		bl = new BtnListener();
		storeid = getIntent().getLongExtra("storeid", 0);
		initView();
		getStoreData(storeid);
		setListener();
	}

	/**
	 * 分享回调
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is handed to the share helper that the share button creates, so
		// its sign-in flow can finish.
		super.onActivityResult(requestCode, resultCode, data);
		umengShareUtils.authSSO(requestCode, resultCode, data);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvColletcion = (TextView) this.findViewById(R.id.tvColletcion);
		goods_s_more = (ImageView) this.findViewById(R.id.goods_s_more);
		// 返回,店铺评分,找店铺,分享,关注
		back = (ImageView) this.findViewById(R.id.store_back);
		score = (RelativeLayout) this.findViewById(R.id.rl_store_score);
		findstore = (RelativeLayout) this.findViewById(R.id.store_findstore);
		share = (RelativeLayout) this.findViewById(R.id.store_share);
		attention = (RelativeLayout) this.findViewById(R.id.store_attention);
		// 店铺评分
		store_starts = (ImageView) this.findViewById(R.id.store_starts);
		store_score = (TextView) this.findViewById(R.id.store_score);
		// 店铺封面
		store_shopFacade = (ImageView) this.findViewById(R.id.store_shopFacade);
		// The cover spans the full width and two tenths of the height, with integer division
		// first: a height of 1920 gives 192 * 2 = 384 px, and 1285 gives 128 * 2 = 256 px.
		android.view.ViewGroup.LayoutParams linearParams = store_shopFacade
				.getLayoutParams();
		linearParams.width = width;
		linearParams.height = height / 10 * 2;
		store_shopFacade.setLayoutParams(linearParams);
		// 店铺logo
		store_shopLogo = (ImageView) this.findViewById(R.id.store_shopLogo);
		// 店铺名称
		store_name = (TextView) this.findViewById(R.id.store_name);
		// 主页面容器
		Store_ScrollView = (ScrollView) this
				.findViewById(R.id.Store_ScrollView);
		// 店铺关注人数
		store_attention_sum = (TextView) this
				.findViewById(R.id.store_attention_sum);
		// 是否关注店铺
		store_shopattention = (ImageView) this
				.findViewById(R.id.store_shopattention);
		// 其他店铺商品列表
		goods = new ArrayList<shopgoods>();
		// The adapter holds this same list instance, which initData clears and refills in place;
		// assigning a new list to goods would leave the grid showing the old one.
		mAdapter = new StoreAdapter(this, goods);
		gvGoods = (GridView) this.findViewById(R.id.gvGoods);
		gvGoods.setAdapter(mAdapter);
		// 数据加载出错界面
		rlError = (RelativeLayout) this.findViewById(R.id.rlError);
		btnRefresh = (Button) this.findViewById(R.id.btnRefresh);
		btnBack = (Button) this.findViewById(R.id.btnBack);
	}

	/**
	 * 初始化监听器
	 */
	private void setListener() {

		back.setOnClickListener(bl);
		score.setOnClickListener(bl);
		findstore.setOnClickListener(bl);
		share.setOnClickListener(bl);
		attention.setOnClickListener(bl);
		goods_s_more.setOnClickListener(bl);
	}

	// 店铺搜索按钮
	private void shop_search() {
		etSearch = (EditText) findViewById(R.id.etSearch);
		// Pan mode moves the window so the focused field stays visible, instead of resizing the
		// layout when the keyboard opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Opens the shop search with the shop id and pfid; if the shop has not loaded yet, pfid is
		// still 0.
		etSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Store.this, StoreSearch.class);
				intent.putExtra("shopid", storeid);
				intent.putExtra("pfid", pfid);
				startActivity(intent);

			}
		});
	}

	/**
	 * 加载店铺数据
	 */
	public void getStoreData(final long storeid) {
		// The error panel is hidden first so that a refresh from that panel starts from the normal
		// layout.
		rlError.setVisibility(View.GONE);
		StroeAsyncTask.getShopData(this, storeid, new ResponseCallback() {

			@Override
			public void onFinish(String json) {
				// The scroll view is shown before parsing, so it is also visible when the result
				// turns out to be null.
				Store_ScrollView.setVisibility(View.VISIBLE);
				Message msg = new Message();
				msg.obj = StroeAsyncTask.handleData(json);
				handler.sendMessage(msg);
			}

			@Override
			public void onError() {
				// errorCount starts at 2, so the first failure leaves 1 and retries, the second
				// leaves 0 and retries, and the third shows the panel: three requests in all. The
				// count is never restored, so after a refresh any further failure shows the panel
				// straight away.
				if (errorCount != 0) {
					errorCount--;
					getStoreData(storeid);
				} else {
					rlError.setVisibility(View.VISIBLE);
					Store_ScrollView.setVisibility(View.GONE);
					// These listeners are set each time the panel appears; the refresh reuses the
					// same shop id.
					btnRefresh.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							getStoreData(storeid);
						}
					});
					btnBack.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}

			}
		});
	}

	/**
	 * 绑定数据
	 */
	private void initData() {
		// pfid is saved here because the search field and the buttons read it later, not data.
		pfid = data.getPfid();
		store_score.setText(data.getShopScore() + "分");
		ImageLoaderHelper.getInstance().setImage(store_shopFacade,
				data.getShopFacade());
		ImageLoaderHelper.getInstance().setImage(store_shopLogo,
				data.getShopLogo());
		store_name.setText(data.getShopName());
		store_attention_sum.setText(data.getFollowNum() + "人关注");
		// The list is refilled in place and the adapter notified; the grid height is then
		// recomputed for 2 columns with 10dp spacing, which needs the new items to be present.
		goods.clear();
		goods.addAll(data.getShopGoodses());
		mAdapter.notifyDataSetChanged();
		//设置GridView高度
		GvHeightUtil.setGridViewHeightBasedOnChildren(gvGoods, 2, PxToDpUnit.dip2px(this, 10));
	}

	/**
	 * 获取关注按钮---在收藏店铺后供外面修改该按钮
	 * 
	 * @return
	 */
	public ImageView getStore_shopattention() {
		// Exposed with the text view below so other code can update the follow icon and label once
		// the shop has been followed.
		return store_shopattention;
	}

	public TextView getStore_shopattentionTextView() {
		return tvColletcion;
	}

	/**
	 * 根据店铺评分设置评分图标
	 * 
	 * @param iv
	 */
	private void setStarts(ImageView iv) {

		// Scores 1 to 5 map to stars02 through stars10, two steps per point; any other value,
		// including 0 or a score above 5, shows stars00.
		switch (data.getShopScore()) {
		case 1:
			iv.setImageResource(R.drawable.stars02);
			break;
		case 2:
			iv.setImageResource(R.drawable.stars04);
			break;
		case 3:
			iv.setImageResource(R.drawable.stars06);
			break;
		case 4:
			iv.setImageResource(R.drawable.stars08);
			break;
		case 5:
			iv.setImageResource(R.drawable.stars10);
			break;
		default:
			iv.setImageResource(R.drawable.stars00);
			break;
		}

	}

	/**
	 * A single instance handles all six clickable views and dispatches on the view id.
	 */
	class BtnListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			// Until the shop data has loaded, only the back button acts.
			if (data == null && view.getId() != R.id.store_back) {
				return;
			}
			switch (view.getId()) {
			case R.id.goods_s_more:
				Intent intent1 = new Intent(Store.this, DialogActivity.class);
				Bundle bundle = new Bundle();
				// The whole shop object travels as a Serializable extra, so shopinfo has to
				// implement Serializable for this call to compile.
				bundle.putSerializable("shopinfo", data);
				bundle.putInt("pfid", pfid);
				 intent1.putExtras(bundle);
				 startActivity(intent1);
				break;
			case R.id.store_back:
				finish();
				break;
			// A tap on the score area passes the loaded-data check and then does nothing.
			case R.id.rl_store_score:

				break;
			case R.id.store_findstore:
				// Chat is opened only for a signed-in user, using the shop's name and user name;
				// anyone else is sent to the login screen.
				if (MainActivity.getIsLogin()) { // 当前用户已经登陆
					Intent mintent = new Intent(Store.this,
							ChatMainActivity.class);
					mintent.putExtra("shopName", data.getShopName());
					mintent.putExtra("shopUserName", data.getShopUserName());
					Store.this.startActivity(mintent);
				} else {
					// 打开登录页面
					Intent mintent = new Intent(Store.this, LoginActivity.class);
					Store.this.startActivity(mintent);
				}

				break;
			case R.id.store_share:
				String title = "";
				String content = "";
				// pfid 1 to 3 pick a title prefix and content text; any other value leaves both
				// empty, so the title is just the shop name.
				switch (pfid) {
				case 1:
					title = "【示例网】";
					content = "示例网";
					break;
				case 2:
					title = "【示例市场】";
					content = "示例市场";
					break;
				case 3:
					title = "【示例商铺】";
					content = "示例商铺";
					break;

				default:
					break;
				}
				String url = "http://www.shop.example/shop/" + data.getShopId() + "/index.htm";
				title = title + data.getShopName();
				String imgurl = data.getShopLogo();

				// A new share helper is made on every tap and kept in the field so that
				// onActivityResult can reach it.
				umengShareUtils = new UmengShareUtils(Store.this, title, content, url, imgurl,
						0);
				umengShareUtils.share();
				break;
			case R.id.store_attention:
				if (MainActivity.getIsLogin()) { // 当前用户已经登陆
					// 收藏店铺
					AddShopAttentionAsyncTask otask = new AddShopAttentionAsyncTask(
							Store.this);
					// The follow request is a JSON object with the user id and shop id, sent by an
					// AsyncTask; a guest goes to login instead.
					JsonObject param = new JsonObject();
					param.addProperty("userid", MainActivity.getUserid());
					param.addProperty("shopid", data.getShopId());
					otask.execute(param);

				} else {
					// 打开登录页面
					Intent mintent = new Intent(Store.this, LoginActivity.class);
					Store.this.startActivity(mintent);
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void setSelectedFragment(BackFragment selectedFragment) {
		this.backFragment = selectedFragment;
	}

	/**
	 * 返回首页
	 */
	public void goMain() {
		// The page closes first and Home.pageindex is set to 1; CLEAR_TOP then drops any
		// activities above an existing MainActivity.
		finishStore();
		Home.pageindex = 1;
		// 如果MainActivity不是在栈顶，则新建然后退到首页
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	/**
	 * 关闭
	 */
	public void finishStore() {
		// References are dropped before finishing, so after this every button except back does
		// nothing and getData returns null.
		data = null;
		backFragment = null;
		bl = null;
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops load results still queued when the activity is destroyed, so they are not bound to
		// dead views.
		handler.removeCallbacksAndMessages(null);
	}

	public void HideMoreBtn() {
		if (this != null) {
			this.onStart();
		}
	}

	/**
	 * 供Fragment动态的获取该界面的收藏信息
	 * 
	 * @return data
	 */
	public shopinfo getData() {
		return data;
	}

	@Override
	public void onBackPressed() {
		// A registered fragment gets the first chance and returns true if it handled the press;
		// otherwise a back-stack entry is popped, or the activity closes when the stack is empty.
		if (backFragment == null || !backFragment.onBackPressed()) {
			// 如果没有fragment拦截
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}
	}

}
