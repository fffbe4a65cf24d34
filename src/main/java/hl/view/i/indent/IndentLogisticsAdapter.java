/*
 * Turns a list of orderdelivery entries into rows that show each entry's time and text. The first
 * row is marked with a yellow icon, a shifted line layout and a highlight colour. The list is set
 * through introductionData or setFollowList, and it must be set before the adapter is asked for
 * its count or rows.
 */
package hl.view.i.indent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratix.R;

import hl.model.orderdelivery;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流详情中物流信息适配器
 */
public class IndentLogisticsAdapter extends BaseAdapter {
	private Context context;
	private List<orderdelivery> followList;
	private ImageView ivIndentHorse;
	boolean sort_up =true;
	int state;

	/**
	 * Reassigned on each getView call, so these refer only to the most recently built row.
	 */
	private TextView followTime;
	private TextView followInfo;

	public IndentLogisticsAdapter(Context context,boolean sort_up_p,int state_p) {
		this.context = context;
		sort_up =sort_up_p;
		state =state_p;
	}

	public void introductionData(List<orderdelivery> list) {
		this.followList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 承载读出的每个item 信息
		View view = LayoutInflater.from(context).inflate(
				R.layout.indent_logistics_item, null);
		orderdelivery delivery = followList.get(position);

		// 时间
		followTime = (TextView) view
				.findViewById(R.id.indent_logistics_follow_time);
		// The time object's toString decides the format that is displayed.
		followTime.setText(delivery.getTime().toString());
		// 备注信息
		followInfo = (TextView) view
				.findViewById(R.id.indent_logistics_follow_info);
		followInfo.setText(delivery.getContext());
		// 改变第一个item 字体颜色
		if (position == 0) {
			// 改变第一个图标为黄色的
			ivIndentHorse = (ImageView) view.findViewById(R.id.iv_indent_horse);
			ivIndentHorse.setImageResource(R.drawable.indent_horse_yellow);
		
			// 设置布局边距
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels: 78 on the left and 35 on the top.
			layoutParams.setMargins(78, 35, 0, 0);
			view.findViewById(R.id.ll_indent_line).setLayoutParams(
					layoutParams);
			// 设置字体颜色
			followTime.setTextColor(context.getResources().getColor(
					R.color.tv_indent_logistics));
			followInfo.setTextColor(context.getResources().getColor(
					R.color.tv_indent_logistics));
		}
		
	

		return view;
	}

	@Override
	public int getCount() {
		return followList.size();
	}

	@Override
	public Object getItem(int position) {
		return followList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}
	public void setFollowList(ArrayList<orderdelivery> followList) {
		this.followList = followList;
	}

	public void setSort_up(boolean sort_up) {
		this.sort_up = sort_up;
	}


	
}
