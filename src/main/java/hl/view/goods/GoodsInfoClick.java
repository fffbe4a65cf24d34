/*
 * Full-screen goods detail with a title bar, a back button and the same two tabs, placed in
 * R.id.Goods_infoview_click. Unlike GoodsInfo, its children are instance fields. Every hide and
 * every show is its own transaction committed with commitAllowingStateLoss, so a switch made after
 * state is saved does not throw. The back button and system back both call goods.HideGoodsInfo.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.torratix.R;

import hl.main.BackFragment;

public class GoodsInfoClick extends BackFragment {

	private View layout = null;
	private FragmentManager fragmentManager = null;
	Context context = null;

	private GoodsMinuteInfo goodsMinuteInfo = null;
	private GoodsParameter goodsParameter = null;
	private GoodsService goodsService = null;
	TextView minuteInfo = null;
	TextView parameter = null;

	private Goods goods = null;

	/** The system restores the fragment through this constructor, without its goods. */
	public GoodsInfoClick() {
	}

	public GoodsInfoClick(Goods goods) {
		this.goods = goods;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A copy that the system restores has no goods. The screen builds its own, so this one
		// leaves and shows nothing.
		if (goods == null) {
			leaveRestoredCopy();
			return null;
		}
		layout = inflater.inflate(R.layout.goods_info_click, container, false);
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

	public void initGoodsInfo() {

		btnListener bl = new btnListener();

		ImageView back = (ImageView) layout.findViewById(R.id.goodsinfo_back);
		back.setOnClickListener(bl);
		minuteInfo = (TextView) layout.findViewById(R.id.goods_minuteInfo);
		minuteInfo.setOnClickListener(bl);

		parameter = (TextView) layout.findViewById(R.id.goods_parameter);
		parameter.setOnClickListener(bl);

		TextView goods_info_title = (TextView) layout.findViewById(R.id.goods_info_title);
		// The title comes from the goods data held by the owner screen.
		goods_info_title.setText(goods.data.getGoodsTitle());
		showMinuteInfo();
	}

	/**
	 * This commits its own transaction, so each tab switch takes two commits: one to hide
	 * everything and one to show the chosen child.
	 */
	private void hideView() {
		minuteInfo.setTextColor(getResources().getColor(R.color.black));
		parameter.setTextColor(getResources().getColor(R.color.black));

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (goodsMinuteInfo != null) {
			transaction.hide(goodsMinuteInfo);
		}
		if (goodsParameter != null) {
			transaction.hide(goodsParameter);
		}
		if (goodsService != null) {
			transaction.hide(goodsService);
		}
		transaction.commitAllowingStateLoss();
	}

	public void showMinuteInfo() {

		hideView();
		minuteInfo.setTextColor(getResources().getColor(R.color.hlcolor));
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (goodsMinuteInfo == null) {
			goodsMinuteInfo = new GoodsMinuteInfo(goods);
			transaction.add(R.id.Goods_infoview_click, goodsMinuteInfo);
		}
		// show runs on both paths, so a child hidden by hideView becomes visible again.
		transaction.show(goodsMinuteInfo);
		transaction.commitAllowingStateLoss();
	}

	class btnListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The parameter branch uses this transaction after hideView has committed its own.
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			switch (view.getId()) {
			case R.id.goods_minuteInfo:
				showMinuteInfo();
				break;
			case R.id.goods_parameter:
				hideView();
				parameter.setTextColor(getResources()
						.getColor(R.color.hlcolor));
				if (goodsParameter == null) {
					goodsParameter = new GoodsParameter(goods);
					transaction.add(R.id.Goods_infoview_click, goodsParameter);
				}
				transaction.show(goodsParameter);
				transaction.commitAllowingStateLoss();
				break;
			case R.id.goodsinfo_back:
				// The back button and onBackPressed both close the detail through the owner
				// screen.
				goods.HideGoodsInfo();
				break;

			default:
				break;
			}
		}

	}

	@Override
	public boolean onBackPressed() {
		goods.HideGoodsInfo();
		return true;
	}

}
