/*
 * Shows the shop's category screen: a left ListView of top-level categories fetched through
 * ClassifyHttpBiz, and a ClassifyFragment in R.id.content for the chosen category. onCreate sets
 * the layout, then initTitle wires the back button and calls initData, which reads the "typeid"
 * extra and shows a fragment for it; only after that is the list requested. The response fills the
 * adapter, installs the row click listener and moves the selection to the row getItemNum() picks.
 * The static mPosition is the selected row, shared with ClassifyLeftAdapter, which reads it to
 * choose each row's background.
 */
package hl.view.index;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.torratix.R;

import hl.main.BaseActivity;
import hl.model.maingoodstype;
import hl.tools.DialogUtil;
import hl.uiservice.ClassifyHttpBiz;
import hl.uiservice.common.ResponseCallback;
import hl.view.index.search.CommodityFiltrateActivity;

import java.util.List;

/**
 * 商城分类
 * 
 */
@SuppressLint("NewApi")
public class ClassifyActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;// 返回
	private ListView listView;// 父类列表
	private ClassifyLeftAdapter leftAdapter;// 适配
	/**
	 * Static, so ClassifyLeftAdapter.getView can read it; it is set from getItemNum() on each
	 * response and on a click on a row other than the selected one.
	 */
	public static int mPosition = 0;// 判断那个Item被选中
	private List<maingoodstype> classifyList;// 主页一级分类，未收到回应前为null
	/**
	 * Read from the intent in initData; it decides the first fragment, the row selected once the
	 * list arrives and the page name sent to StatService.
	 */
	private int typeid = 1;// 分类列表Typeid
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classify_main);
		initTitle();
		// Must run after initTitle, because the callback uses listView and leftAdapter created
		// there. The argument 0 is the parameter typeid, which shadows the field; the callback's
		// typeid == 0 test checks this argument, not the field.
		requestClassifyList(0);
	}

	/***
	 * 第一次进入就请求分类数据
	 */
	private void requestClassifyList(final int typeid) {
		ClassifyHttpBiz.classifyList(ClassifyActivity.this, typeid,
				new ResponseCallback() {
					@Override
					public void onFinish(String json) {
						classifyList = ClassifyHttpBiz.handClassifyList(json);
						// The click listener is installed only once data exists, since it indexes
						// classifyList by the clicked position.
						initListener();
						// For an extra typeid of 3, getItemNum gives row 2; mPosition gets the
						// same value so the adapter highlights that row.
						listView.setSelection(getItemNum());
						mPosition = getItemNum();
						leftAdapter.notifyDataSetChanged();
						if (typeid == 0) {
							updateListView();
						}
					}

					@Override
					public void onError() {
						// The retry dialog only appears when classifyList is null, that is before
						// any response.
						if (classifyList == null) {
							DialogUtil.hintNetworkDialog(
									ClassifyActivity.this,
									new DialogUtil.OnClickBackListener() {
										@Override
										public void onClickBack() {
											ClassifyActivity.this.finish();
										}
									},
									new DialogUtil.OnClickReTryListener() {

										@Override
										public void onClickReTry() {
											requestClassifyList(typeid);
										}
									});
						}
					}
				});
	}

	/**
	 * 刷新页面
	 */
	private void updateListView() {
		// setList stores the reference to classifyList itself, so the adapter and this activity
		// hold one list object.
		leftAdapter.setList(classifyList);
		leftAdapter.notifyDataSetChanged();
	}

	private void initTitle() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		initData();
	}

	private void initData() {
		leftAdapter = new ClassifyLeftAdapter(this);
		listView.setAdapter(leftAdapter);
		// With no extra the default 1 is used, which getItemNum maps to row 0, the first category.
		typeid = this.getIntent().getIntExtra("typeid", 1);
		Fragment classifyFragment = ClassifyFragment
				.receiveTypeid(typeid);
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.content, classifyFragment);
		transaction.commit();
	}

	/**
	 * listView 定位
	 * 
	 * @return
	 */
	private int getItemNum() {
		// Maps the category id to a list row: 5430 gives 13, 5431 gives 14, and any other id gives
		// typeid - 1, so typeid 4 gives row 3.
		int itemNum = 0;
		switch (typeid) {
		case 5430:
			itemNum = 13;
			break;
		case 5431:
			itemNum = 14;
			break;
		default:
			itemNum = typeid - 1;
		}
		return itemNum;
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click on the row that is already selected opens CommodityFiltrateActivity with
				// that category's id and name and pfid 1; a click on any other row selects it,
				// scrolls by its top offset over 500 ms, redraws the highlight and swaps in a
				// fragment for its typeid.
				if (mPosition == position) {
					Intent intent = new Intent();
					intent.setClass(ClassifyActivity.this,
							CommodityFiltrateActivity.class);
					intent.putExtra("typeid", classifyList.get(position)
							.getTypeid());
					intent.putExtra("typename", classifyList.get(position)
							.getTypename());
					intent.putExtra("pfid", 1);
					startActivity(intent);
				} else {
					// mPosition must change before notifyDataSetChanged so getView paints the new
					// row highlighted and the old one grey.
					mPosition = position;
					listView.smoothScrollBy(view.getTop(), 500);
					leftAdapter.notifyDataSetChanged();
					Fragment classifyFragment = ClassifyFragment
							.receiveTypeid(classifyList.get(position)
									.getTypeid());
					FragmentTransaction transaction = getFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.content, classifyFragment);
					transaction.commit();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending messages on the handler so none is delivered after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	//百度统计
	@Override
	protected void onResume() {
		super.onResume();
		// The page name is "分类" plus typeid, the same string onPause passes to onPageEnd, so the
		// start and end calls pair up.
		StatService.onPageStart(this, "分类"+typeid);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "分类"+typeid);
	}
}
