/*
 * Grid adapter for the home page flash-sale pictures. Each cell reuses a Holder kept in the view
 * tag and loads the full image URL of its BuyLimit into its single ImageView.
 */
package hl.view.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torratix.R;

import hl.model.BuyLimit;
import hl.view.tools.ImageLoaderHelper;

import java.util.List;

/**
 * 主页的限时抢购gridview适配器，点击由 Home 处理
 */
public class HomeXSQGAdapter extends BaseAdapter {

	private Context mContext;// 上下文
	private List<BuyLimit> mBuyLimits;// 限时抢购数据

	public HomeXSQGAdapter(Context mContext, List<BuyLimit> mBuyLimits) {
		this.mContext = mContext;
		this.mBuyLimits = mBuyLimits;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null.
		return mBuyLimits.size();
	}

	@Override
	public Object getItem(int position) {
		return mBuyLimits.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			// A new cell is inflated only when the grid has none to recycle.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_home_xsqg_item, null);
			mHolder.ivXSQG = (ImageView) convertView.findViewById(R.id.ivXSQG);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// 图片地址为完整地址
		ImageLoaderHelper.getInstance().setImage(mHolder.ivXSQG, mBuyLimits.get(position).getImgurl());
		// A recycled cell gets its picture replaced on every call.
		return convertView;
	}

	/**
	 * 属性holder
	 */
	private class Holder {
		private ImageView ivXSQG; // 抢购图片
	}
}
