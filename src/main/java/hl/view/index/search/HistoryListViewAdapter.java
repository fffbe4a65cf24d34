/*
 * Lays out search history terms as rows of up to four chips and leaves out any chip that does not
 * fit the remaining width. The terms in each row's String[] are measured with a Paint. The first
 * term always shows, and each later term shows only if more than 10 units of width remain after
 * it. Rows are built once per position and kept in the cache until filtrate supplies a new list.
 */
package hl.view.index.search;

import android.content.Context;
import android.graphics.Paint;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torratix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryListViewAdapter extends BaseAdapter {

	private String TAG = "HistoryListViewAdapter";
	private TextView tv_history1;
	private TextView tv_history2;
	private TextView tv_history3;
	private TextView tv_history4;
	private List<String[]> items;
	private Paint mTextPaint;
	private int windowWidth;
	private LayoutInflater inflater;
	/**
	 * A row is built once per position and list; filtrate empties it, so a new list shows.
	 */
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();// 加载的缓存，实现局部刷新

	public HistoryListViewAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// windowWidth holds the display width converted by Px2Dp.
		windowWidth = Px2Dp(context, display.getWidth());
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void filtrate(List<String[]> items) {
		this.items = items;
		viewCache.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = viewCache.get(position);
		if (view == null) {
			// 如果缓存为空
			view = inflater.inflate(R.layout.search_history_listview, null);
			tv_history1 = (TextView) view.findViewById(R.id.tv_search_history1);
			tv_history2 = (TextView) view.findViewById(R.id.tv_search_history2);
			tv_history3 = (TextView) view.findViewById(R.id.tv_search_history3);
			tv_history4 = (TextView) view.findViewById(R.id.tv_search_history4);
			// Each term takes its measured text width plus a fixed 37. With windowWidth 360 and a
			// first term measuring 50, remainingWidth starts at 273.
			float firstWidth = mTextPaint.measureText(items.get(position)[0]) + 37.0f;
			float remainingWidth = (windowWidth - firstWidth);
			tv_history1.setText(items.get(position)[0]);
			// Terms after the fourth are still measured, but they have no cell.
			for (int i = 1; i < items.get(position).length; i++) {
				float termWidth = mTextPaint.measureText(items.get(position)[i]) + 37.0f;
				// The width is subtracted even for a term that is left out. With 100 remaining and
				// a term taking 95, 5 is not above 10, so the term is skipped and only 5 is left
				// for the next one.
				if (remainingWidth - termWidth > 10) {
					switch (i) {
					case 1:
						setTextView(tv_history2, items.get(position)[i], view);
						break;
					case 2:
						setTextView(tv_history3, items.get(position)[i], view);
						break;
					case 3:
						setTextView(tv_history4, items.get(position)[i], view);
						break;
					}
				}
				remainingWidth -= termWidth;
			}
		}
		// A row taken from the cache is put back unchanged, so it is never rebuilt until filtrate
		// clears the cache.
		viewCache.put(position, view);

		return view;
	}

	/**
	 * Clears no cache and triggers no refresh, and the list must allow additions.
	 */
	public void addItem(String[] item) {
		items.add(item);
	}

	public int Px2Dp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest integer, so 1080 px at density 3 gives
		// 360.
		return (int) (px / scale + 0.5f);
	}

	/**
	 * Styles a chip with the border drawable and a padding of 7 on every side; the view parameter
	 * is not read.
	 */
	public void setTextView(TextView tv, String name, View view) {
		tv.setText(name);
		tv.setBackgroundResource(R.drawable.tv_history_border_style);

		int padding = 7;
		tv.setPadding(padding, padding, padding, padding);
	}
}
