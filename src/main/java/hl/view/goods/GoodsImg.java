/*
 * Shows one goods picture full size over the goods screen. onCreateView inflates the overlay and
 * starts GoodsImageBigImgAsyncTask for img. The bitmap comes back later through the static
 * setBigImg and goes into the view kept in bigImg. Tapping the picture or pressing back both call
 * goods.HideBigImg, so the Goods screen decides how the overlay is removed.
 */
package hl.view.goods;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torratix.R;

import hl.main.BackFragment;
import hl.uiservice.GoodsImageBigImgAsyncTask;

/**
 * 商品详情大图：加载 img 对应的大图，点击或返回键隐藏。
 */
public class GoodsImg extends BackFragment {

	/** GoodsImageBigImgAsyncTask 通过静态的 setBigImg 回传图片，所以视图也是静态的 */
	private static ImageView bigImg = null;
	private View layout = null;
	private Goods goods = null;
	private String img = null;

	/** The system restores the fragment through this constructor, without its goods. */
	public GoodsImg() {
	}

	/**
	 * goods must be non-null for the overlay to show; img is handed unchanged to the loader.
	 */
	public GoodsImg(Goods goods, String img) {
		this.goods = goods;
		this.img = img;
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
		layout = inflater.inflate(R.layout.goods_img, container, false);
		// 隔离触屏，不传给下层
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		bigImg = (ImageView) layout.findViewById(R.id.goods_bigimg);
		bigImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goods.HideBigImg();
			}
		});
		// img 为相对 imageUrl 的路径
		new GoodsImageBigImgAsyncTask(getActivity()).execute(img);
		return layout;
	}

	/**
	 * 显示加载好的大图
	 */
	public static void setBigImg(Bitmap bitmap) {
		// A bitmap that arrives before any view was created here is dropped.
		if (bigImg != null) {
			bigImg.setImageBitmap(bitmap);
		}
	}

	@Override
	public boolean onBackPressed() {
		goods.HideBigImg();
		return true;
	}
}
