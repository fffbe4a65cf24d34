/*
 * Builds the four-tab bottom bar, highlights the selected tab and tells MainActivity which main
 * view to show. newInstance stores the starting tab number in the arguments, and onCreateView
 * reads it back. onCreateView also registers this fragment with MainActivity as its shop-car
 * listener, finds the views and applies the first highlight. Every highlight, whether from that
 * first call or from a click, goes through chageBtn, which also calls showMainView on the
 * activity.
 */
package hl.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torratix.R;

public class BottomMenu extends Fragment implements MainActivity.changeShopCarColorListener{

	ImageView ivIndex = null;
	ImageView ivNear = null;
	ImageView ivShopCar = null;
	ImageView ivI = null;
	
	/**
	 * Tab number 1 to 4. Any other value leaves every tab in its normal state and shows no view.
	 */
	int id = 0; 
	
	private RelativeLayout rlMenu1,rlMenu2,rlMenu3,rlMenu4;
	private TextView tvTab1,tvTab2,tvTab3,tvTab4;
	
	private View layout = null;
	MainActivity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.menu, container, false);
		// Assumes the host is MainActivity, because showMainView and setListener are called on it.
		// Any other host throws ClassCastException here.
		activity=(MainActivity) getActivity();
		activity.setListener(this);
		// Expects arguments set by newInstance. If the key is absent, getInt returns 0, so no tab
		// is highlighted.
		id = getArguments().getInt("id");// 取得传进来的参数id
		initBottom();
		return layout;
	}
	
	private void initBottom(){
		// 底部菜单区域点击事件
		rlMenu1=(RelativeLayout) layout.findViewById(R.id.rlMenu1);
		rlMenu2=(RelativeLayout) layout.findViewById(R.id.rlMenu2);
		rlMenu3=(RelativeLayout) layout.findViewById(R.id.rlMenu3);
		rlMenu4=(RelativeLayout) layout.findViewById(R.id.rlMenu4);
		
		ivIndex= (ImageView) layout.findViewById(R.id.iv1);
		ivNear= (ImageView) layout.findViewById(R.id.iv2);
		ivShopCar= (ImageView) layout.findViewById(R.id.iv3);
		ivI= (ImageView) layout.findViewById(R.id.iv4);
		
		tvTab1= (TextView) layout.findViewById(R.id.tvTab1);
		tvTab2= (TextView) layout.findViewById(R.id.tvTab2);
		tvTab3= (TextView) layout.findViewById(R.id.tvTab3);
		tvTab4= (TextView) layout.findViewById(R.id.tvTab4);
		MenuListener ml = new MenuListener();
		rlMenu1.setOnClickListener(ml);
		rlMenu2.setOnClickListener(ml);
		rlMenu3.setOnClickListener(ml);
		rlMenu4.setOnClickListener(ml);
		
		// The first highlight also calls showMainView, so creating the bar already switches the
		// main view.
		chageBtn(id);
	}
	
	/**
	 * 底部菜单区域点击事件
	 */
	class MenuListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			// One listener serves all four areas and tells them apart by view id.
			switch (v.getId()) {
			case R.id.rlMenu1:
				chageBtn(1);
				break;
			case R.id.rlMenu2:
				chageBtn(2);
				break;
			case R.id.rlMenu3:
				chageBtn(3);
				break;
			case R.id.rlMenu4:
				chageBtn(4);
				break;

			}
		}
		
	}
	
	
	
	/**	
	 * 底部按钮设置
	 * 点击某个标签页，使其文字和图片高亮,否则其他标签页面文字和图片常态
	 * @param id
	 */
	private void chageBtn(int id) {
		// 所有菜单选项默认状态
		ivIndex.setBackgroundResource(R.drawable.nav_index);
		// Every tab is reset to normal before the switch, so at most one tab is highlighted
		// afterwards.
		ivNear.setBackgroundResource(R.drawable.nav2_near);
		ivShopCar.setBackgroundResource(R.drawable.nav_shoppingcart);
		ivI.setBackgroundResource(R.drawable.nav_icon);
		
		tvTab1.setTextColor(Color.BLACK);
		tvTab2.setTextColor(Color.BLACK);
		tvTab3.setTextColor(Color.BLACK);
		tvTab4.setTextColor(Color.BLACK);
		
		// For id 3, the cart text turns red, the cart icon gets its highlighted image and
		// showMainView(3, true) is called.
		switch (id) {
		case 1:
			tvTab1.setTextColor(Color.RED);
			ivIndex.setBackgroundResource(R.drawable.nav_index1);
			activity.showMainView(1,true);// 显示点击的标签页面
			break;
		case 2:
			tvTab2.setTextColor(Color.RED);
			ivNear.setBackgroundResource(R.drawable.nav2_near1);
			activity.showMainView(2, true);
			break;
		case 3:
			tvTab3.setTextColor(Color.RED);
			ivShopCar.setBackgroundResource(R.drawable.nav_shoppingcart1);
			activity.showMainView(3, true);
			break;
		case 4:
			tvTab4.setTextColor(Color.RED);
			ivI.setBackgroundResource(R.drawable.nav_icon1);
			activity.showMainView(4, true);
			break;

		}
		
	}

	/**
	 * 活动监听事件  
	 * 设置购物车的颜色
	 */
	@Override
	public void changed() {
		// Only the index icon is reset and the cart icon highlighted. Text colours and the other
		// two icons keep their current state.
		ivIndex.setBackgroundResource(R.drawable.nav_index);
		ivShopCar.setBackgroundResource(R.drawable.nav_shoppingcart1);
	}
	
	
	
	/**
	 * 创建带有指定标签id的底部菜单
	 * @param key 
	 * @return 返回一个Fragment
	 */
	public static final Fragment newInstance(int key){
		Fragment fragment = new BottomMenu();
		Bundle bundle = new Bundle();
		// Stored under "id", the key that onCreateView reads.
		bundle.putInt("id", key);
		fragment.setArguments(bundle);
		return fragment;
	}
}
