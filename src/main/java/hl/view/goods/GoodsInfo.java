/*
 * Hosts the goods detail area, with a picture-description tab (GoodsMinuteInfo) and a parameter
 * tab (GoodsParameter) swapped into R.id.Goods_infoView through the activity's fragment manager.
 * The child fragments and isTop are static, so requestIsUpInfo can ask the showing tab whether its
 * content is at the top without an instance. setTabSelection switches tabs: it records the tab in
 * isTop, hides every child, highlights the chosen label, and then adds the child on first use or
 * shows it afterwards.
 */
package hl.view.goods;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torratix.R;

import hl.main.BackFragment;

public class GoodsInfo extends BackFragment {

	private View layout = null;
	private FragmentManager fragmentManager = null;
	Context context = null;

	/**
	 * These are static and shared by every instance. onCreateView and onDestroy set them to null,
	 * so each screen builds its own children.
	 */
	public static GoodsMinuteInfo goodsMinuteInfo = null;
	public static GoodsParameter goodsParameter = null;
	private GoodsService goodsService = null;
	TextView minuteInfo = null;
	TextView parameter = null;

	private Goods goods = null;

	private View progressBar;
	/**
	 * initView hides the progress bar on its first call only, and hasInited makes later calls do
	 * nothing.
	 */
	private boolean hasInited = false;
	/**
	 * bool值 标记是否是顶部view
	 */
	private static Boolean isTop = true;

	/** The system restores the fragment through this constructor, without its goods. */
	public GoodsInfo() {
	}

	public GoodsInfo(Goods goods) {
		this.goods = goods;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A copy that the system restores has no goods and shows nothing.
		if (goods == null) {
			return null;
		}
		layout = inflater.inflate(R.layout.goods_info, container, false);
		progressBar = layout.findViewById(R.id.progressbar);
		// Clearing these before initGoodsInfo makes setTabSelection create a new description
		// fragment for this screen instead of showing one left from an earlier screen.
		goodsMinuteInfo = null;
		goodsParameter = null;
		// Returning true consumes every touch on the root, so touches do not fall through to views
		// underneath.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 暂时将多出来的触屏隔离出来
				return true;
			}
		});
		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		initGoodsInfo();
		return layout;
	}

	public void initView() {
		if (!hasInited) {
			hasInited = true;
			progressBar.setVisibility(View.GONE);
		}
	}

	public void initGoodsInfo() {

		btnListener bl = new btnListener();

		minuteInfo = (TextView) layout.findViewById(R.id.goods_minuteInfo);
		minuteInfo.setOnClickListener(bl);

		parameter = (TextView) layout.findViewById(R.id.goods_parameter);
		parameter.setOnClickListener(bl);

		// Opening on the description tab creates and commits its child straight away.
		setTabSelection(R.id.goods_minuteInfo);

	}

	/**
	 * Nothing is committed here. The caller adds or shows a child on the same transaction and
	 * commits once.
	 */
	private void hideView(FragmentTransaction transaction) {
		minuteInfo.setTextColor(getResources().getColor(R.color.black));
		parameter.setTextColor(getResources().getColor(R.color.black));

		// The null checks are needed because each child is created only when its tab is first
		// chosen.
		if (goodsMinuteInfo != null) {
			transaction.hide(goodsMinuteInfo);
		}
		if (goodsParameter != null) {
			transaction.hide(goodsParameter);
		}
		if (goodsService != null) {
			transaction.hide(goodsService);
		}
	}

	public void showMinuteInfo(FragmentTransaction transaction) {

		hideView(transaction);
		minuteInfo.setTextColor(getResources().getColor(R.color.hlcolor));

		if (goodsMinuteInfo == null) {
			goodsMinuteInfo = new GoodsMinuteInfo(goods);
			transaction.add(R.id.Goods_infoView, goodsMinuteInfo);
		} else {
			transaction.show(goodsMinuteInfo);
		}
		transaction.commit();
	}

	class btnListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.goods_minuteInfo:
				setTabSelection(R.id.goods_minuteInfo);
				break;
			case R.id.goods_parameter:
				setTabSelection(R.id.goods_parameter);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 设置商品介绍-判断是否P是否在最顶部，即是否是向上还是向下P动
	 * 
	 * @param goodsInterface
	 */
	public static void requestIsUpInfo(GoodsInterface goodsInterface) {
		// isTop is true while the description tab is chosen. A tab whose child has not been
		// created reports nothing. GoodsMinuteInfo ignores the second argument.
		if (isTop) {
			if (goodsMinuteInfo != null)
				goodsMinuteInfo.setGoodsInterface(goodsInterface, 0);
		} else {
			if (goodsParameter != null)
				goodsParameter.setGoodsInterface(goodsInterface, 0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		goodsMinuteInfo = null;
		goodsParameter = null;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void setTabSelection(int index) {

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		switch (index) {
		case R.id.goods_minuteInfo:
			isTop = true;
			showMinuteInfo(transaction);
			break;
		case R.id.goods_parameter:
			isTop = false;
			hideView(transaction);
			parameter.setTextColor(getResources().getColor(R.color.hlcolor));
			if (goodsParameter == null) {
				goodsParameter = new GoodsParameter(goods);
				transaction.add(R.id.Goods_infoView, goodsParameter);
			} else {
				transaction.show(goodsParameter);
			}
			transaction.commit();
			break;

		default:
			break;

		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns false, so this fragment reports the back press as not handled.
		return false;
	}

}
