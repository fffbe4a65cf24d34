/*
 * Builds the product detail screen from a Goods object by inflating goods_show and wiring its
 * header buttons (back, more, buy, add to cart, attention) to the click listener of a child
 * GoodsShowFragment. That child and a GoodsInfo child are placed in the two containers of a
 * DragLayout, and a drag to the next page tells GoodsInfo to build its view. The cart icon reopens
 * MainActivity with a bundle, and the back key is passed to the Goods object. Page statistics are
 * sent in onResume and onPause, using the shop name as the page key.
 */
package hl.view.goods;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.FenroVex.HackyViewPager;
import com.baidu.mobstat.StatService;
import com.torratix.R;
import com.viewpagerindicator.PageIndicator;

import hl.main.BackFragment;
import hl.main.MainActivity;
import hl.model.goods;
import hl.view.index.Home;
import hl.view.tools.PxToDpUnit;

import java.util.ArrayList;

public class GoodsShow extends BackFragment {

	// 原始数据
	private goods data = null;
	private GoodsSlideImages slideImages = null;
	private ArrayList<View> allListView;
	private View layout = null;
	private Goods goods = null;;
	private GoodsShowFragment fragment1;
	private GoodsInfo fragment3;
	private DragLayout draglayout;
    private GoodsShow goodsShow;
    private ImageView ivShopCar;
	/** viewpager下面小球表示指示器 **/
	private PageIndicator mIndicator;
	private HackyViewPager viewPager;
	private int position = 0;
	private String freightStr;
	private ImageView attention;


	/** The system restores the fragment through this constructor, without its goods. */
	public GoodsShow() {
	}

	/**
	 * Only this constructor supplies the Goods that onCreateView, the child fragments and
	 * onBackPressed read.
	 */
	public GoodsShow(Goods goods) {
		this.goods = goods;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		Log.e("==========", "GoodsShow");
		// A copy that the system restores has no goods. The screen builds its own, so this one
		// leaves and shows nothing but the empty layout, where its restored children look for
		// their containers.
		if (goods == null) {
			leaveRestoredCopy();
			return inflater.inflate(R.layout.goods_show, container, false);
		}
		layout = inflater.inflate(R.layout.goods_show, container, false);
		// data can still be null here, so initView adds the child fragments and the drag listener
		// only when it is set.
		data = goods.data;
		initView(layout);
		setListener();

		return layout;
	}

	@Override
	public void onDestroy() {
		Log.e("onDestroy", "GoodsShow-onDestroy");
		super.onDestroy();
	}
	private void setListener() {
		ivShopCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static Home.pageindex is set before MainActivity is brought back.
				// FLAG_ACTIVITY_CLEAR_TOP then hands the "type" extra to that activity.
				Home.pageindex=1;
	          	Intent intent = new Intent(getActivity(),MainActivity.class);
	          	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//将MainActivity上面的activity都退掉
	          	Bundle bundle = new Bundle(); 
	          	bundle.putInt("type", 3);
	          	intent.putExtras(bundle);
	    		getActivity().startActivity(intent);
			}
		});
	}
	private void initView(View layout) {
		ImageView goods_s_Attention = (ImageView) layout.findViewById(R.id.goods_s_Attention);
		// The child fragment is created before the buttons are wired because each button takes its
		// listener from it. That listener is created in the child's constructor, so it exists
		// before the child has a view.
		fragment1 = new GoodsShowFragment(goods, goods_s_Attention);
		fragment3 = new GoodsInfo(goods);
		
		ivShopCar = (ImageView) layout.findViewById(R.id.ivShopCar);
		ImageView goods_ds_back = (ImageView) layout.findViewById(R.id.goods_ds_back);
		// All five header buttons share one listener, which dispatches by view id. It ignores
		// every click while the child's data is null.
		goods_ds_back.setOnClickListener(fragment1.getBtnListener());
		ImageView goods_s_more = (ImageView) layout.findViewById(R.id.goods_s_more);
		goods_s_more.setOnClickListener(fragment1.getBtnListener());
		TextView goods_s_buy = (TextView) layout.findViewById(R.id.goods_s_buy);
		goods_s_buy.setOnClickListener(fragment1.getBtnListener());
		TextView goods_s_getCar = (TextView) layout.findViewById(R.id.goods_s_getCar);
		goods_s_getCar.setOnClickListener(fragment1.getBtnListener());
		goods_s_Attention.setOnClickListener(fragment1.getBtnListener());
		
		
		if(data!=null){
			// For an off-sale item, the label is shown, the buy and cart text is recoloured, and
			// good_show_rl is set to 85dp converted to pixels. The child's listener also blocks
			// buy and cart for this state.
			if(data.getGoodsSellStatus()==0){//为0就是下架
				((TextView)layout.findViewById(R.id.goods_show_tv_undercarriage)).setVisibility(View.VISIBLE);
				goods_s_getCar.setTextColor(Color.parseColor("#FFbc74"));
				goods_s_buy.setTextColor(Color.parseColor("#FFbc74"));
				RelativeLayout mrlay=(RelativeLayout) layout.findViewById(R.id.good_show_rl);
		        ViewGroup.LayoutParams pp= mrlay.getLayoutParams();
		        pp=   mrlay.getLayoutParams();
		        pp.height = PxToDpUnit.dip2px(getActivity(), 85.0F);
		        mrlay.setLayoutParams(pp);
			}
			
			TextView title2 = (TextView) layout.findViewById(R.id.goods_s_t);
			title2.setText(data.getGoodsTitle());
			
			// commit() is asynchronous, so the children build their views after this method
			// returns.
			getChildFragmentManager().beginTransaction()
			.add(R.id.first, fragment1).add(R.id.second, fragment3).commit();
			
			// GoodsInfo builds its content only when DragLayout reports a drag to the next page,
			// not when it is added.
			DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {
				@Override
				public void onDragNext() {
					fragment3.initView();
				}
			};
			draglayout = (DragLayout) layout.findViewById(R.id.draglayout);
			draglayout.setNextPageListener(nextIntf);
		}
			
	}
	@Override
	public boolean onBackPressed() {
		// Back is handled by telling the Goods object to finish. Returning true marks the key as
		// consumed.
		goods.finishGoods();
		return true;
	}
	@Override
	public void onResume() {
		super.onResume();
	    // onPageStart and onPageEnd build the same page name so the statistics pair up. Without
	    // data neither is sent.
	    if (data != null) {
	    	StatService.onPageStart(getActivity(), "商品展示："+data.getShopName());
	    }
	}

	@Override
	public void onPause() {
		super.onPause();
		if (data != null) {
			StatService.onPageEnd(getActivity(), "商品展示："+data.getShopName());
		}
	}


}
