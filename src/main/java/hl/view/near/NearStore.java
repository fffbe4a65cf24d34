/*
 * Adapter that shows each nearby shop as a row with its image, name, address and distance. It
 * keeps the list reference it is given, so NearBy's changes to that list appear after
 * notifyDataSetChanged.
 */
package hl.view.near;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratix.R;

import hl.model.nearbyshop;
import hl.view.tools.ImageLoaderHelper;

import java.text.DecimalFormat;
import java.util.List;

public class NearStore extends BaseAdapter {
	public List<nearbyshop> data = null;
	Context context = null;

	public NearStore(Context context, List<nearbyshop> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return placeholders, so callers read shops from their own list by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		nearbyshop model = data.get(position);
		// A new row is inflated on every call; convertView is never reused.
		view = LayoutInflater.from(context).inflate(R.layout.near_store, null);
		view.setTag(model.getShopid());
		ImageView logo = (ImageView) view.findViewById(R.id.nearStore_logo);
		String logoUrl = model.getShopmainimage();
		ImageLoaderHelper.getInstance().setImage(logo, logoUrl);
		TextView title = (TextView) view.findViewById(R.id.nearStore_title);
		title.setText(model.getShopname());
		TextView address = (TextView) view.findViewById(R.id.nearStore_address);
		address.setText(model.getShopaddress());
		TextView distance = (TextView) view.findViewById(R.id.nearStore_distance);
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		// Distance is divided by 1000 and shown with one decimal, e.g. 1234 becomes "1.2km".
		String result = decimalFormat.format(model.getDistance()/1000.0);
		distance.setText(result+"km");
		return view;
	}
}
