/*
 * Supplies the rows of the left category ListView in ClassifyActivity. The list starts empty and
 * is replaced by setList; each row shows the typename of its maingoodstype and gets the highlight
 * drawable when its position equals ClassifyActivity.mPosition, otherwise a flat grey colour.
 */
package hl.view.index;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torratix.R;

import hl.model.maingoodstype;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城分类左边
 * 
 */
public class ClassifyLeftAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts as an empty list so getCount returns 0 before any response has been set.
	 */
	private List<maingoodstype> classifyList = new ArrayList<maingoodstype>();
	public static int mPosition = 0;

	public ClassifyLeftAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return classifyList.size();
	}

	public void setList(List<maingoodstype> classifyList) {
		this.classifyList = classifyList;
	}

	@Override
	public maingoodstype getItem(int position) {
		return classifyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ClassifyViewHolder {
		TextView classifyName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassifyViewHolder viewHolder;
		// A new row inflates the layout and caches its TextView in a holder stored as the view's
		// tag; a recycled row reads that holder back instead of calling findViewById again.
		if (convertView == null) {
			viewHolder = new ClassifyViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.classify_left_item, null);
			viewHolder.classifyName = (TextView) convertView
					.findViewById(R.id.classifyName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ClassifyViewHolder) convertView.getTag();
		}
		// 填充数据
		maingoodstype data = getItem(position);
		if (data != null) {
			viewHolder.classifyName.setText(data.getTypename());
			// Both branches set a background because a recycled view still carries the background
			// of the row it last showed.
			if (position == ClassifyActivity.mPosition) {
				convertView.setBackgroundResource(R.drawable.tongcheng_all_bg01);
			} else {
				convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
			}
		}
		return convertView;
	}
}
