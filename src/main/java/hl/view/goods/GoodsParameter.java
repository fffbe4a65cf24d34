/*
 * Lists a goods item's attributes as name and value rows in a scroll view, and reports whether
 * that view is scrolled to its top. onCreateView inflates the layout, then initGoodsParameter adds
 * one row per attribute and a closing row. setGoodsInterface answers the top-of-scroll question
 * through the GoodsInterface it is given.
 */
package hl.view.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torratix.R;

import hl.main.BackFragment;
import hl.model.goodsattrname;

/**
 * 参数
 */
public class GoodsParameter extends BackFragment{
	
	@Override
	public boolean onBackPressed() {
		// Back hides the info panel and is marked as handled.
		goods.HideGoodsInfo();
		return true;
	}

	private GoodsParameterScroll goods_parameter_scroll;

	private View layout =null;
	private LayoutInflater inflater = null;
	private Goods goods = null;
	/** The system restores the fragment through this constructor, without its goods. */
	public GoodsParameter(){
	}

	public GoodsParameter(Goods goods){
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
		layout = inflater.inflate(R.layout.goods_parameter, container, false);
		this.inflater = inflater;
		initGoodsParameter();
		return layout;
	}
	
	//初始化 控件
	public void initGoodsParameter(){
		LinearLayout parameter = (LinearLayout) layout.findViewById(R.id.goods_parameter);
		goods_parameter_scroll = (GoodsParameterScroll) layout.findViewById(R.id.goods_parameter_scroll);
		
		// Each attribute becomes one row with its name and value trimmed, so " Weight " is shown
		// as "Weight".
		for(goodsattrname model : goods.data.getGoodsAttrNames()){
			View parameterOneOut = inflater.inflate(R.layout.goods_parameter_one, null);
			RelativeLayout parameterOne = (RelativeLayout) parameterOneOut.findViewById(R.id.goods_parameterOne);
			parameter.addView(parameterOne);
			
			TextView name = (TextView) parameterOne.findViewById(R.id.goods_p_pname); // 属性值名称
			name.setText(model.getName().trim());
			TextView value = (TextView) parameterOne.findViewById(R.id.goods_p_pvalue); // 属性值
			value.setText(model.getValue().trim());
		}
		
		// The closing row is appended after all attributes, and also when the item has none.
		View parameterOneOut = inflater.inflate(R.layout.goods_parameter_end, null);
		RelativeLayout parameterOne = (RelativeLayout) parameterOneOut.findViewById(R.id.goods_parameterend);
		parameter.addView(parameterOne);

	}
	
	public void setGoodsInterface(GoodsInterface goodsInterface, int type){
		// Reports true only at scroll position 0, meaning a downward drag may go to the parent.
		if(goods_parameter_scroll.getScrollY()==0){
			goodsInterface.isPullup(true);
		}else{
			goodsInterface.isPullup(false);
		}
	}
	
	
	
}
