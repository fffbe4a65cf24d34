/*
 * Lists the goods description images one per row. Each stored path is turned into a full URL, and
 * tapping a row opens ShowBigPictrue at that position with the whole URL list. setGoodsInterface
 * reports whether the list shows its first row.
 */
package hl.view.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.main.BackFragment;

import java.util.ArrayList;
import java.util.List;

public class GoodsMinuteInfo extends BackFragment {

	private View layout = null;
	private GoodsMinuteInfoAdapter mAdapter;
	private ListView lvImgs;
	private Goods goods = null;

	/** The system restores the fragment through this constructor, without its goods. */
	public GoodsMinuteInfo() {
	}

	public GoodsMinuteInfo(Goods goods) {
		this.goods = goods;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A copy that the system restores has no goods. The screen builds its own, so this one
		// leaves and shows nothing.
		if (goods == null) {
			leaveRestoredCopy();
			return null;
		}
		layout = inflater.inflate(R.layout.goods_minuteinfo, container, false);
		initGoodsMinuteInfo();
		return layout;
	}

	public void initGoodsMinuteInfo() {

		lvImgs = (ListView) layout.findViewById(R.id.lvImgs);
		// Stored paths may be relative, so each one goes through chageUrl before display.
		List<String> imgs = goods.data.getGoodsContent();
		final ArrayList<String> imgPathList = new ArrayList<String>();
		for (int i = 0; i < imgs.size(); i++) {
			imgPathList.add(chageUrl(imgs.get(i)));
		}

		mAdapter = new GoodsMinuteInfoAdapter(this, imgPathList);
		lvImgs.setAdapter(mAdapter);

		// 监听查看大图
		lvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),ShowBigPictrue.class);
				intent.putExtra("type", 1);
				intent.putExtra("position", position);
				// The adapter and the viewer get the same list, so a row's position matches its
				// index in the viewer.
				intent.putStringArrayListExtra("imageUrls", imgPathList);
				getActivity().startActivity(intent);
			}

		});
	}

	private String chageUrl(String imgUrl) {
		// Any path containing "http" is used as is. Any other path gets AppUrlReadUtil.imageSeller
		// in front, so "a/b.jpg" becomes imageSeller + "a/b.jpg".
		if (imgUrl.contains("http")) {
			return imgUrl;
		} else {
			return AppUrlReadUtil.imageSeller + imgUrl;
		}
	}

	public void setGoodsInterface(GoodsInterface goodsInterface, int type) {
		// Reports true whenever row 0 is at least partly visible, even if the list is scrolled a
		// little into it. The type argument is not read.
		if (lvImgs.getFirstVisiblePosition() == 0) {
			goodsInterface.isPullup(true);
		} else {
			goodsInterface.isPullup(false);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back closes the whole goods detail through the owner screen.
		goods.HideGoodsInfo();
		return true;
	}

}
