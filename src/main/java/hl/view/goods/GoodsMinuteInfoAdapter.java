/*
 * Supplies one ImageView row per image URL for GoodsMinuteInfo. Each image is widened to the
 * screen width, which is read once in the constructor, and is loaded through ImageLoaderHelper.
 * Rows are recycled through a ViewHolder kept as the view's tag.
 */
package hl.view.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torratix.R;

import hl.view.tools.ImageLoaderHelper;

import java.util.List;

public class GoodsMinuteInfoAdapter extends BaseAdapter {

	private List<String> imgs;
	private Context mContext;
	private GoodsMinuteInfo info;

	/**
	 * Screen width in pixels, read from the default display once when the adapter is built.
	 */
	int w;

	public GoodsMinuteInfoAdapter(GoodsMinuteInfo info, List<String> imgs) {
		// The fragment must already be attached, as it is when GoodsMinuteInfo builds this adapter
		// in onCreateView, or getActivity gives no context.
		mContext = info.getActivity();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();
		this.info = info;
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.goods_minuteinfo_img, null);
			holder.goods_m_img = (ImageView) convertView
					.findViewById(R.id.goods_m_img);
			android.view.ViewGroup.LayoutParams imageviewParams = holder.goods_m_img
					.getLayoutParams();
			// The width is set only when a row is inflated. A recycled row keeps the width it
			// already has.
			imageviewParams.width = w;
			holder.goods_m_img.setLayoutParams(imageviewParams);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image is set on both paths, so a recycled row shows the picture for its new
		// position.
		ImageLoaderHelper.getInstance()
				.setImage(holder.goods_m_img, imgs.get(position));

		return convertView;
	}

	public class ViewHolder {

		ImageView goods_m_img;
	}

}
