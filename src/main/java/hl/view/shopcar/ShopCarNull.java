/*
 * Fragment shown for an empty cart. Both of its links open the search screen with pfid 0, and the
 * back key exits the app through exitApp.
 */
package hl.view.shopcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torratix.R;

import hl.main.BackFragment;
import hl.view.index.search.SearchActivity;

public class ShopCarNull extends BackFragment implements View.OnClickListener {
	private View layout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.shopcar_null, container, false);
		TextView toa = (TextView) layout.findViewById(R.id.sc_toa);
		TextView togo = (TextView) layout.findViewById(R.id.sc_togo);

		toa.setOnClickListener(this);
		togo.setOnClickListener(this);

		return layout;
	}

	/**
	 * 返回键被按下
	 */
	@Override
	public boolean onBackPressed() {
		exitApp();
		// Returns true after exitApp, which reports the back press as handled.
		return true;
	}

	@Override
	public void onClick(View arg0) {
		// Both links start the same search screen; only these two views are given this listener.
		switch (arg0.getId()) {
		case R.id.sc_toa:
			Intent intent1 = new Intent(this.getActivity(), SearchActivity.class);
			intent1.putExtra("pfid", 0);
			getActivity().startActivity(intent1);
			break;
		case R.id.sc_togo:
			Intent intent2 = new Intent(this.getActivity(), SearchActivity.class);
			intent2.putExtra("pfid", 0);
			getActivity().startActivity(intent2);
			
			break;
		}
	}
}
