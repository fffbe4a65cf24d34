/*
 * Feeds a list in which each row holds up to four ProvinceBean cells, and turns a tap on a cell
 * into a single area choice sent back to FiltrateActivity. filtrate supplies the rows and the
 * province label used when nothing is chosen. getView binds each cell, tags it with its row
 * position and registers the adapter as its click listener. onClick reads that tag and the cell's
 * view id, checkItem flips choose flags across all rows and updates the activity, and
 * notifyDataSetChanged then redraws the cells with their new colours.
 */
package hl.view.index.search;

import android.app.Service;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torratix.R;

import hl.model.ProvinceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Each array is one row; getView draws elements 0 to 3 only, and the array length decides how
	 * many of the four cells stay visible.
	 */
	private List<ProvinceBean[]> items;
	private FiltrateActivity filtrateContext;
	private Map<Integer, View> views = new HashMap<Integer, View>();
	private LayoutInflater inflater;
	/**
	 * Label put back into the address view and FiltrateActivity.area when the chosen cell is
	 * tapped again.
	 */
	private String provinceTitle;

	public CityAdapter(FiltrateActivity filtrateContext) {
		this.filtrateContext = filtrateContext;
		inflater = (LayoutInflater) filtrateContext
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 传入
	 * 
	 * @param list
	 */
	public void filtrate(List<ProvinceBean[]> list, String provinceTitle) {
		// Replaces the rows without calling notifyDataSetChanged, so the caller must do that for
		// the list to redraw.
		this.items = list;
		this.provinceTitle = provinceTitle;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Before filtrate has supplied rows the list shows nothing.
		if (items != null) {
			count = items.size();
		}
		return count;
	}

	@Override
	public ProvinceBean[] getItem(int position) {
		ProvinceBean[] province = null;
		if (items != null) {
			province = items.get(position);
		}
		return province;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Child views are looked up once per inflated row and cached in the tag; recycled rows
		// reuse the holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(filtrateContext).inflate(
					R.layout.search_filtrate_item, null);
			viewHolder.tv_filtrate1 = (TextView) convertView
					.findViewById(R.id.tv_filtrate1);
			viewHolder.tv_filtrate2 = (TextView) convertView
					.findViewById(R.id.tv_filtrate2);
			viewHolder.tv_filtrate3 = (TextView) convertView
					.findViewById(R.id.tv_filtrate3);
			viewHolder.tv_filtrate4 = (TextView) convertView
					.findViewById(R.id.tv_filtrate4);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProvinceBean[] row = getItem(position);
		if (row != null) {

			// The row position is stored on every cell so onClick can recover the row, while the
			// view id tells it the column.
			viewHolder.tv_filtrate1.setTag(position);
			viewHolder.tv_filtrate2.setTag(position);
			viewHolder.tv_filtrate3.setTag(position);
			viewHolder.tv_filtrate4.setTag(position);

			viewHolder.tv_filtrate1.setOnClickListener(this);
			viewHolder.tv_filtrate2.setOnClickListener(this);
			viewHolder.tv_filtrate3.setOnClickListener(this);
			viewHolder.tv_filtrate4.setOnClickListener(this);

			// Each pass first makes all four cells visible, undoing cells a recycled row had
			// hidden, and the pass for the last element then hides the cells past it: for a row of
			// length 2, pass 0 fills cell 1, pass 1 fills cell 2 and hides cells 3 and 4.
			for (int i = 0; i < items.get(position).length; i++) {
				viewHolder.tv_filtrate1.setVisibility(View.VISIBLE);
				viewHolder.tv_filtrate2.setVisibility(View.VISIBLE);
				viewHolder.tv_filtrate3.setVisibility(View.VISIBLE);
				viewHolder.tv_filtrate4.setVisibility(View.VISIBLE);
				switch (i) {
				case 0:
					initTextView(viewHolder.tv_filtrate1, items.get(position)[0]);
					if (items.get(position).length == 1) {
						viewHolder.tv_filtrate2.setVisibility(View.INVISIBLE);
						viewHolder.tv_filtrate3.setVisibility(View.INVISIBLE);
						viewHolder.tv_filtrate4.setVisibility(View.INVISIBLE);
					}
					break;
				case 1:
					initTextView(viewHolder.tv_filtrate2, items.get(position)[1]);
					if (items.get(position).length == 2) {
						viewHolder.tv_filtrate3.setVisibility(View.INVISIBLE);
						viewHolder.tv_filtrate4.setVisibility(View.INVISIBLE);
					}
					break;

				case 2:
					initTextView(viewHolder.tv_filtrate3, items.get(position)[2]);
					if (items.get(position).length == 3) {
						viewHolder.tv_filtrate4.setVisibility(View.INVISIBLE);
					}
					break;
				case 3:
					initTextView(viewHolder.tv_filtrate4, items.get(position)[3]);
					break;
				default:
					break;
				}

			}

			return convertView;
		} else {

			return convertView;
		}
	}

	/**
	 * 添加新条目
	 * 
	 * @param bean
	 */
	public void addItem(ProvinceBean[] bean) {
		items.add(bean);
	}

	/**
	 * Names are read as id:label; the text after the first colon is shown, and the colour and
	 * background pair follow the choose flag.
	 */
	private void initTextView(TextView tv, ProvinceBean item) {
		tv.setText(item.getName().split(":")[1]);
		if (item.isChoose()) {

			tv.setTextColor(Color.WHITE);
			tv.setBackgroundResource(R.drawable.textview_search_filtrate_on);
		} else {
			tv.setTextColor(Color.BLACK);
			tv.setBackgroundResource(R.drawable.textview_search_filtrate_up);
		}
	}

	@Override
	public void onClick(View view) {
		// getView set the tag to the row position, so toString and parseInt turn it back into an
		// int.
		int position = Integer.parseInt(view.getTag().toString());

		switch (view.getId()) {
		case R.id.tv_filtrate1:
			checkItem(position, 0);
			break;
		case R.id.tv_filtrate2:
			checkItem(position, 1);
			break;
		case R.id.tv_filtrate3:
			checkItem(position, 2);
			break;
		case R.id.tv_filtrate4:
			checkItem(position, 3);
			break;
		default:
			break;
		}
		// Redraws every row so both the cleared cells and the newly chosen one repaint.
		notifyDataSetChanged();
	}

	/**
	 * 选择
	 * 
	 * @param position
	 * @param number
	 */
	private void checkItem(int position, int number) {

		// Selection is single across the whole adapter: choosing a cell first clears every cell in
		// every row, while tapping the already chosen cell deselects it and falls back to
		// provinceTitle.
		if (!items.get(position)[number].isChoose()) {

			for (ProvinceBean[] bs : items) {
				for (int i = 0; i < bs.length; i++) {
					bs[i].setChoose(false);
				}
			}
			// 先全部改成false
			items.get(position)[number].setChoose(true);

			FiltrateActivity.area = items.get(position)[number].getName().split(
					":")[1];
			filtrateContext.getTvFiltrateAddress().setText(
					items.get(position)[number].getName().split(":")[1]);
			// The text before the first colon becomes the city id.
			filtrateContext.setCityId(items.get(position)[number].getName()
					.split(":")[0]);
			filtrateContext.getListViewFiltrateCitys().setVisibility(
					View.VISIBLE);
		} else {
			items.get(position)[number].setChoose(false);
			FiltrateActivity.area = provinceTitle;
			filtrateContext.getTvFiltrateAddress().setText(provinceTitle);

		}
		// Flat index counting from 1 with four cells per row, so row 2, column 1 gives 2*4+1+1 =
		// 10; it is sent on both select and deselect.
		filtrateContext.setIntProvinceArr(position * 4 + 1 + number);
	}

	private static class ViewHolder {
		TextView tv_filtrate1;
		TextView tv_filtrate2;
		TextView tv_filtrate3;
		TextView tv_filtrate4;
	}

}
