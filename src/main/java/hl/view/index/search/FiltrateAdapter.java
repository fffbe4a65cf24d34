/*
 * Shows provinces as rows of up to four tappable cells and keeps at most one province selected
 * across all rows. A tap goes from onClick to checkItem, which clears every choice flag, marks the
 * tapped ProvinceBean, and passes its name, its id and the city list's visibility to the owning
 * FiltrateActivity. Tapping the selected province again clears it and returns to the all-regions
 * state. After each tap the adapter redraws itself and reloads the activity's city adapter with
 * the activity's city data and the current province title. Each ProvinceBean name is split at the
 * colon into an id part and a display part.
 */
package hl.view.index.search;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torratix.R;

import hl.model.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiltrateAdapter extends BaseAdapter implements View.OnClickListener {

	private List<ProvinceBean[]> items;// 地址数据
	private LayoutInflater inflater;
	private FiltrateActivity filtrateContext;// 筛选地址上下文
	/**
	 * Keyed by position and never cleared, so each position keeps one row view for the adapter's
	 * lifetime; getView still rebinds that view on every call.
	 */
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();// 加载的缓存，实现局部刷新
	/**
	 * These four fields are overwritten on each getView call and point only at the row bound last.
	 */
	private TextView tv_filtrate1;
	private TextView tv_filtrate2;
	private TextView tv_filtrate3;
	private TextView tv_filtrate4;
	private List<ProvinceBean[]> cityItemArray = new ArrayList<ProvinceBean[]>();// 使用ArrayList创建二维数组,
	/**
	 * Set when a province is selected, and passed to the city adapter on every tap.
	 */
	private String provinceTitle = "";// 保存当前的省份

	public FiltrateAdapter(FiltrateActivity filtrate) {
		this.filtrateContext = filtrate;
		this.inflater = (LayoutInflater) filtrateContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void filtrate(List<ProvinceBean[]> items) {

		this.items = items;
	}

	@Override
	public int getCount() {

		// Needs items to have been set by filtrate before the list asks for its count.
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
			view = inflater.inflate(R.layout.search_filtrate_item, null);
		}
		tv_filtrate1 = (TextView) view.findViewById(R.id.tv_filtrate1);
		tv_filtrate2 = (TextView) view.findViewById(R.id.tv_filtrate2);
		tv_filtrate3 = (TextView) view.findViewById(R.id.tv_filtrate3);
		tv_filtrate4 = (TextView) view.findViewById(R.id.tv_filtrate4);

		// The tag carries the row position and the view id identifies the column, so onClick can
		// find the exact ProvinceBean.
		tv_filtrate1.setTag(position);
		tv_filtrate2.setTag(position);
		tv_filtrate3.setTag(position);
		tv_filtrate4.setTag(position);

		// Cells past the end of a short row hold no province and take no taps.
		tv_filtrate1.setOnClickListener(this);
		tv_filtrate2.setOnClickListener(items.get(position).length > 1 ? this : null);
		tv_filtrate3.setOnClickListener(items.get(position).length > 2 ? this : null);
		tv_filtrate4.setOnClickListener(items.get(position).length > 3 ? this : null);

		// Cell i is bound to element i of the row array; the switch ignores any elements after the
		// fourth.
		for (int i = 0; i < items.get(position).length; i++) {
			switch (i) {
			case 0:
				initTextView(tv_filtrate1, items.get(position)[0]);
				break;
			case 1:
				initTextView(tv_filtrate2, items.get(position)[1]);
				break;
			case 2:
				initTextView(tv_filtrate3, items.get(position)[2]);
				break;
			case 3:
				initTextView(tv_filtrate4, items.get(position)[3]);
				break;
			}

		}
		viewCache.put(position, view);
		return view;
	}

	/**
	 * Appends to the list passed to filtrate, so that list must allow additions; it also triggers
	 * no refresh.
	 */
	public void addItem(ProvinceBean[] item) {
		items.add(item);
	}

	/**
	 * 初始化textview样式
	 * 
	 * @param tv
	 * @param province
	 */
	private void initTextView(TextView tv, ProvinceBean province) {
		// Shows the part after the first colon. A name with no colon throws
		// ArrayIndexOutOfBoundsException.
		String provinceName = province.getName().split(":")[1];

		tv.setText(provinceName);

		if (province.isChoose()) {
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundResource(R.drawable.textview_search_filtrate_on);
		} else {
			tv.setTextColor(Color.BLACK);
			tv.setBackgroundResource(R.drawable.textview_search_filtrate_up);
		}
	}

	/**
	 * textview 事件
	 */
	@Override
	public void onClick(View v) {
		// 获得textview的索引
		int position = Integer.parseInt(v.getTag().toString());
		// 恢复添加城市按钮的样式
		filtrateContext.getTvFiltratePresentCity().setTextColor(Color.BLACK);
		// Puts the activity's current-city button back in its unselected style before the new
		// choice is applied.
		filtrateContext.getTvFiltratePresentCity().setBackgroundResource(R.drawable.textview_search_filtrate_up);

		switch (v.getId()) {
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

		}
		// Redraws the province rows so the changed choice flags take effect.
		this.notifyDataSetChanged();

		// 重置添加城市的数据
		cityItemArray = filtrateContext.getCityData();
		// Gives the city adapter fresh data from the activity and the title kept by checkItem.
		filtrateContext.getCityAdapter().filtrate(cityItemArray, provinceTitle);
		filtrateContext.getCityAdapter().notifyDataSetChanged();
	}

	/**
	 * 记录省份选项
	 * 
	 * @param position
	 * @param number
	 */
	private void checkItem(int position, int number) {
		// Tapping an unselected province selects it alone, and tapping the selected one clears it.
		// In both cases the cell is then recorded as the flat index position*4+1+number, so row 2,
		// column 3 gives 12.
		if (!items.get(position)[number].isChoose()) {

			for (ProvinceBean[] item : items) {
				for (int i = 0; i < item.length; i++) {
					item[i].setChoose(false);
				}
			}
			items.get(position)[number].setChoose(true);

			String nameAll = items.get(position)[number].getName();
			provinceTitle = nameAll.split(":")[1];
			FiltrateActivity.area = provinceTitle;
			filtrateContext.getTvFiltrateAddress().setText(provinceTitle);
			// The part before the colon is passed to the activity as the city id.
			filtrateContext.setCityId(nameAll.split(":")[0]);
			filtrateContext.getListViewFiltrateCitys().setVisibility(View.VISIBLE);

		} else {
			items.get(position)[number].setChoose(false);
			FiltrateActivity.area = "所有地区";
			filtrateContext.getTvFiltrateAddress().setText("所有地区");
			// Hides the city list, since no province is selected.
			filtrateContext.getListViewFiltrateCitys().setVisibility(View.GONE);
		}
		// 记录选项位置

		filtrateContext.setIntProvinceArr(position * 4 + 1 + number);
	}
}
