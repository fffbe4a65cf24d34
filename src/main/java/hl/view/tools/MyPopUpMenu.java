package hl.view.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 自定义弹出菜单
 * <p>
 * A list of rows, each an icon left of its text. Item positions follow the order of the arrays.
 * Touching outside closes the menu.
 */
public class MyPopUpMenu extends PopupWindow {

	private final ListView mListView;

	public MyPopUpMenu(Context context, int width, int height, final int[] icons, String[] texts) {
		super(context);
		final int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mListView = new ListView(context);
		mListView.setAdapter(new ArrayAdapter<String>(context, 0, texts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) convertView;
				if (tv == null) {
					tv = new TextView(getContext());
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setTextColor(Color.BLACK);
					tv.setPadding(padding, padding, padding, padding);
					tv.setCompoundDrawablePadding(padding);
				}
				tv.setText(getItem(position));
				tv.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
				return tv;
			}
		});
		setContentView(mListView);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is needed for touches outside to dismiss the window.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setOnMenuClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}
}
