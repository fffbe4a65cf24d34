package hl.view.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torratix.R;

import hl.main.BackFragment;

/**
 * Backdrop behind the spec panel.
 */
public class GoodsSKUbg extends BackFragment {

	private View layout=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The screen adds this backdrop only once its goods are loaded. A copy that the system
		// restores comes before that and would cover the screen with no panel on it, so it leaves
		// and shows nothing.
		if (((Goods) getActivity()).data == null) {
			leaveRestoredCopy();
			return null;
		}
		layout =inflater.inflate(R.layout.goods_skubg, container, false);
		// Returning true consumes every touch, so views underneath get none.
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return layout;
	}

	/**
	 * Back is consumed and nothing else happens.
	 */
	@Override
	public boolean onBackPressed() {
		return true;
	}

}
