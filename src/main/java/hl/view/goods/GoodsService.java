/*
 * Shows the goods service layout as a back-aware fragment, and a back press asks the host Goods
 * screen to hide the goods info and counts the press as handled.
 */
package hl.view.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torratix.R;

import hl.main.BackFragment;

public class GoodsService extends BackFragment {

	private View layout=null;
	private  Goods goods=null;
	@Override
	public boolean onBackPressed() {
		goods.HideGoodsInfo();
		return true;
	}
	/**
	 * The host screen must be passed in, because onBackPressed calls it.
	 */
	public GoodsService(Goods goods)
	{
		this.goods=goods;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout =inflater.inflate(R.layout.goods_service, container, false);
		
		return layout;
	}

}
