/*
 * Runs the search screen: the user types or dictates a term, picks whether it targets goods or
 * shops, and is sent to a results screen. Each search term is saved as a key in the
 * "searchHistory" preferences. getData rebuilds the history list from those keys on every
 * onResume. onCreate must call initAdapter before the first onResume, because getData fills
 * historyItem and refreshes listItemAdapter. Text changes swap the clear and voice icons. The
 * voice dialog writes its recognized text into the same edit box.
 */
package hl.view.index.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torratix.R;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import hl.main.BaseActivity;
import hl.view.tools.MyPopUpMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述：搜索主页面，用于用户进行搜索操作，其中搜索包括文本搜索语音搜索
 * 
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText etSearch;// 搜索编辑框
	private ListView lv_search_history;// 搜索显示列表
	private TextView tvType;// 搜索关键字类型：商品，店铺
	private Button btnScreen;// 搜索确认按钮
	private Button loadMoreButton;// 清空历史纪录按钮
	private ImageView ivSearchVoice;// 语音搜索键
	private ImageView ivDeleteText;// 清空编辑框键
	private ImageView searchBlack;// 退回首页键
	private View historyHeaderView;// 自定义历史纪录Header
	private RecognizerDialog rd;// 讯飞语音识别对话框
	private RelativeLayout searchBackgroundRl;// 整体搜索布局
	private View loadMoreView;//历史纪录Foot
	/**
	 * Snapshot of every stored preference, replaced on each getData call; only its keys are used.
	 */
	private Map<String, String> maps;
	// 获取搜索历史的列表
	private List<HashMap<String, Object>> historyItem;
	/**
	 * Wraps historyItem directly, so getData's in-place edits reach the list after
	 * notifyDataSetChanged.
	 */
	private SimpleAdapter listItemAdapter;// 搜索历史适配
	private Animation searchShake; // 定义搜索时的震动动画
	/**
	 * Holds one key per saved search term, each with an empty value.
	 */
	private SharedPreferences sp;// 历史记录数据库
	private MyPopUpMenu mPopupMenu;// 自定义弹出框
	private int width;// 弹出框宽度（屏幕宽度的1/3）
	private int height;  // 弹出框高度（随内容）
	private String TAG = "SearchActivity";
	private int type = 0; // 根据点击商品(type = 0),或店铺（type = 1）进行搜索所标识，默认，以商品搜索
	/**
	 * Taken from the launching intent's "pfid" extra, defaulting to 0, and forwarded when a
	 * history row is tapped.
	 */
	private int pfid = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.search_mainpage);
		// Only created here; showReconigizerDialog sets its engine, rate and listener each time it
		// opens.
		rd = new RecognizerDialog(this, "appid=YOUR_APP_ID");// 初始化讯飞语音
		// 方法调用
		initView();

		Intent intent = getIntent();
		pfid = intent.getIntExtra("pfid", 0);
		/* 根据屏幕尺寸计算弹出框大小 */
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// A screen 1080 pixels wide gives a popup 360 pixels wide.
		width = wm.getDefaultDisplay().getWidth() / 3;
		// The popup is as tall as its rows, so that both types show.
		height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 方法调用
		setListener();		
		// These calls need the views from initView, and initAdapter must run before onResume calls
		// getData.
		search();
		initAdapter();
	}

	@Override
	protected void onStart() {
		super.onStart();
		//判断是否语音搜索
		if (CommodityFiltrateActivity.voice) {
			showReconigizerDialog();
			CommodityFiltrateActivity.voice = false;
		}
	}

	/**
	 * 功能：组件初始化
	 */
	private void initView() {
		ivSearchVoice = (ImageView) findViewById(R.id.iv_search_voice);
		etSearch = (EditText) findViewById(R.id.et_Search_put);

		btnScreen = (Button) findViewById(R.id.btn_screen);
		ivDeleteText = (ImageView) findViewById(R.id.iv_search_Delete);
		searchBlack = (ImageView) findViewById(R.id.search_black);
		searchBackgroundRl = (RelativeLayout) findViewById(R.id.search_background_rl);
		// 创建sharedPreference
		sp = this.getSharedPreferences("searchHistory", Activity.MODE_PRIVATE);
		tvType = (TextView) findViewById(R.id.tvType);
		// 历史纪录显示列表
		lv_search_history = (ListView) findViewById(R.id.lv_history_listview);


		// 历史纪录列表Header
		historyHeaderView = getLayoutInflater().inflate(
				R.layout.search_history_head, null);
		// 历史纪录列表Foot
		loadMoreView = getLayoutInflater().inflate(
				R.layout.search_delect_history, null);
		// 清除历史纪录按钮初始化
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.btn_delect_history);
		// 加载特效设置，设置为震动，在搜索键空白点击时使用
		searchShake = AnimationUtils.loadAnimation(this, R.anim.search_shake);
	}

	/**
	 * 功能：设置组件的监听事件
	 */
	private void setListener() {
		// Every button click goes through onClick, which branches on the view id.
		ivSearchVoice.setOnClickListener(this);
		btnScreen.setOnClickListener(this);
		ivDeleteText.setOnClickListener(this);
		searchBlack.setOnClickListener(this);
		tvType.setOnClickListener(this);
		loadMoreButton.setOnClickListener(this);
		lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表含有Header，位置需减1
				etSearch.setText(historyItem
						.get(position - 1).get("history").toString());
				// Tapping the first history row gives position 1 and index 0. The type field picks
				// the results screen, and finish removes this screen from the back stack. A tapped
				// term is already a key, so nothing is written to preferences.
				if (type == 0) {
					Intent intent = new Intent();
					intent.setClass(SearchActivity.this,
							CommodityFiltrateActivity.class);
					intent.putExtra("commodity", etSearch.getText().toString());
					intent.putExtra("pfid", pfid);
					startActivity(intent);
					finish();
				} else if (type == 1) {
					Intent intent = new Intent();
					intent.setClass(SearchActivity.this, CommodityFiltrateByShopActivity.class);
					intent.putExtra("commodity", etSearch.getText().toString());
					intent.putExtra("pfid", pfid);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * 功能：初始化列表界面及实例化数据适配器
	 */
	private void initAdapter() {
		// Must exist before getData runs, since getData clears and refills this same list.
		historyItem = new ArrayList<HashMap<String, Object>>();
		listItemAdapter = new SimpleAdapter(this, historyItem,
				R.layout.search_history_item, new String[] { "history" },
				new int[] { R.id.tv_search_history_info });
		// The header is added with isSelectable false, so tapping it never reaches the item
		// listener and positions stay offset by exactly one.
		lv_search_history.addHeaderView(historyHeaderView, null, false);
		lv_search_history.addFooterView(loadMoreView);
		lv_search_history.setAdapter(listItemAdapter);
	}

	/**
	 * 获得所有记录
	 */
	private void getData() {
		
		// Each key is one past search, and writing the same term again overwrites its key, so
		// duplicates show as a single row. Row order follows the key set's iteration, not search
		// time.
		maps = (Map<String, String>) sp.getAll();
		historyItem.clear();
		if (maps.size() > 0) {
			Set<String> set = maps.keySet();
			for (String key : set) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("history", key);
				historyItem.add(map);
			}
			listItemAdapter.notifyDataSetChanged();
			lv_search_history.setVisibility(View.VISIBLE);
			searchBackgroundRl.setVisibility(View.GONE);
		} else {
			lv_search_history.setVisibility(View.GONE);
			searchBackgroundRl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 功能：文本搜索检测
	 */
	public void search() {
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				/*
				 * 当编辑框内容变化时：
				 * 1.编辑框内容长度为0时，清空键隐藏，语音搜索键显示
				 * 2.编辑框内容长度不为0时，清空键显示，语音搜索键不显示
				 */
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
					ivSearchVoice.setVisibility(View.VISIBLE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
					ivSearchVoice.setVisibility(View.GONE);
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 搜索类型按钮
		case R.id.tvType:
			// The popup is built on the first tap and reused afterwards, while its item listener
			// is set again on every open.
			if (mPopupMenu == null) {
				int[] mMenuItemImages = new int[] { R.drawable.shop,
						R.drawable.store };
				String[] mMenuItemTexts = { "商品", "店铺" };
				mPopupMenu = new MyPopUpMenu(this, width, height,
						mMenuItemImages, mMenuItemTexts);
			}
			mPopupMenu.showAsDropDown(v);
			// 监听显示栏点击事件
			mPopupMenu.setOnMenuClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row 0 selects goods (type 0) and row 1 selects shops (type 1); each choice
					// updates the label and closes the popup.
					switch (position) {
					case 0:
						mPopupMenu.dismiss();
						tvType.setText("商品");
						type = 0;
						break;
					case 1:
						mPopupMenu.dismiss();
						tvType.setText("店铺");
						type = 1;
						break;
					default:
						break;
					}
				}
			});
			break;

		// 清除历史纪录
		case R.id.btn_delect_history:
			// Nothing is deleted unless the user confirms; "取消" only closes the dialog.
			new AlertDialog.Builder(SearchActivity.this).setTitle("提示")
					.setMessage("确定清空记录吗？").setIcon(R.drawable.ic_launcher)
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences.Editor spclean = sp.edit();
							spclean.clear();	
							// commit writes synchronously, so the getData call that follows reads
							// an empty store and shows the background layout.
							spclean.commit();
							getData();
						}
					})
					.create()
					.show();
			break;
		// 退回主页
		case R.id.search_black:
			finish();
			break;
		// 讯飞语音识别
		case R.id.iv_search_voice:
			// 语音搜索
			showReconigizerDialog();
			break;
		// 清空搜索编辑框
		case R.id.iv_search_Delete:

			etSearch.setText("");
			break;
		// 搜索确认
		case R.id.btn_screen:
			// 内容为空被点击动画
			if (TextUtils.isEmpty(etSearch.getText())) {
				etSearch.startAnimation(searchShake);
				return;
			}
			// 更新数据库
			SharedPreferences.Editor spEd = sp.edit();
			// The term is saved before the jump, so the history includes it the next time this
			// screen resumes.
			spEd.putString(etSearch.getText().toString(), "");
			spEd.commit();
			if (type == 0) {
				Intent intent = new Intent();
				intent.setClass(this, CommodityFiltrateActivity.class);
				intent.putExtra("commodity", etSearch.getText().toString());
				startActivity(intent);
				finish();
			} else if (type == 1) {
				Intent intent = new Intent();
				intent.setClass(this, CommodityFiltrateByShopActivity.class);
				intent.putExtra("commodity", etSearch.getText().toString());
				intent.putExtra("pfid", 1);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private Activity getContext() {
		return null;
	}

	/*
	 * 讯飞语音识别
	 */
	private void showReconigizerDialog() {

		// Engine and sample rate are set again on every open, before the listener is attached.
		rd.setEngine("sms", null, null);
		rd.setSampleRate(SpeechConfig.RATE.rate16k);
		// A fresh builder per dialog keeps text from earlier sessions out of this result.
		final StringBuilder sb = new StringBuilder();
		rd.setListener(new RecognizerDialogListener() {
			// onResults方法有两个参数，第一个参数是识别结果列表
			// 第二个参数表示是否为最后一批结果
			@Override
			public void onResults(ArrayList<RecognizerResult> result,
					boolean isLast) {

				// Results may arrive in several batches; each batch's text is appended in arrival
				// order until onEnd.
				for (RecognizerResult recognizerResult : result) {
					sb.append(recognizerResult.text);
				}
			}

			@Override
			public void onEnd(SpeechError error) {
				// 去掉识别结果末尾的一个字符后填入编辑框
				final String input = sb.toString();
				// Recognized text "abc" becomes "ab". With one character or none, the box keeps
				// the empty text set before the dialog opened.
				if (input.length() > 1) {
					etSearch.setText(input.substring(0, input.length() - 1));
				}
			}
		});

		// Clearing first also fires the text watcher, which shows the voice icon and hides the
		// clear icon.
		etSearch.setText("");
		rd.show();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the history every time the screen comes back, for example after the clear dialog
		// or on return from another screen.
		getData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
