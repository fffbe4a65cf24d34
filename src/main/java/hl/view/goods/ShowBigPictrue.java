/*
 * Full-screen pager for browsing a list of pictures. onCreate reads the extras and builds one
 * ImageView per page through BigPictrueAdapter. It tracks the page the user lands on in position.
 * Back, or a tap on any picture, goes through goBack, which reports that page to the caller.
 */
package hl.view.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.view.tools.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动浏览，返回时把当前位置带回（resultCode 1, "position"）。
 * extras: type 0 = 图片地址相对 imageUrl，1 = 完整地址；position 初始位置；imageUrls 图片列表
 */
public class ShowBigPictrue extends BaseActivity {

	private ViewPager viewPager;
	private ArrayList<String> imageUrls;
	private int type = 0;
	/**
	 * Starts as the position extra and is replaced on every page change, so it is always what
	 * goBack reports.
	 */
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_big_pictrue_a);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		position = intent.getIntExtra("position", 0);
		imageUrls = intent.getStringArrayListExtra("imageUrls");
		// Without the extra the pager simply has no pages.
		if (imageUrls == null) {
			imageUrls = new ArrayList<String>();
		}
		viewPager = (ViewPager) findViewById(R.id.viewPager_show_bigPic);
		viewPager.setAdapter(new BigPictrueAdapter());
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				position = page;
			}
		});
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * 带回当前位置并关闭
	 */
	private void goBack() {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		// Result code 1 with the position extra is the only result this screen sets.
		setResult(1, intent);
		finish();
	}

	private class BigPictrueAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			ImageView imageView = new ImageView(ShowBigPictrue.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String url = imageUrls.get(pos);
			// With type 0 the entry is appended to AppUrlReadUtil.imageUrl, so entry "g/1.jpg"
			// becomes imageUrl + "g/1.jpg"; any other type uses the entry as it is.
			if (type == 0) {
				url = AppUrlReadUtil.imageUrl + url;
			}
			ImageLoaderHelper.getInstance().setImage(imageView, url);
			// 点击图片同返回
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The view itself is the page key, which isViewFromObject matches by identity and
			// destroyItem removes from the container.
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int pos, Object object) {
			container.removeView((View) object);
		}
	}
}
