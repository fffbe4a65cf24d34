/*
 * A FrameLayout that holds a ViewPager with a row of dot views laid over it, both created in code.
 * A Handler re-posts a runnable every CYCLE_DELAY ms that advances the pager modulo the image
 * count. startCycle and stopCycle wrap that runnable around window attachment, touches and data
 * replacement, so at most one post is ever pending. Page changes recolor the dots, and the
 * listener loads each page's image and handles its taps.
 */
package hl.view.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import hl.model.AdvindexImage;

/**
 * 广告轮播
 * <p>
 * A pager of banner images with a row of dots at the bottom. While attached to a window and not
 * touched it moves to the next image every few seconds, from the last back to the first. Loading
 * and taps are left to the ImageCycleViewListener.
 */
public class ImageCycleView extends FrameLayout {

	/**
	 * Loads each image and receives taps on them.
	 */
	public interface ImageCycleViewListener {
		public void onImageClick(AdvindexImage info, int position, View imageView);

		public void displayImage(String imageURL, ImageView imageView);
	}

	/**
	 * The time in milliseconds between automatic page moves.
	 */
	private static final long CYCLE_DELAY = 3000;

	private final ViewPager mPager;
	private final LinearLayout mDots;
	/**
	 * Bound to the thread that constructs the view, so the cycle runs on the UI thread.
	 */
	private final Handler mHandler = new Handler();
	private ArrayList<AdvindexImage> mImages = new ArrayList<AdvindexImage>();
	private ImageCycleViewListener mListener;

	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			// The modulo wraps the last page back to the first, e.g. with 4 images page 3 goes to
			// page 0, and the runnable then re-posts itself.
			mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		// The pager is added first so that the dots, added after it, are drawn above it.
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotsParams.bottomMargin = dp(6);
		addView(mDots, dotsParams);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * 设置轮播图片数据，从第一张开始轮播
	 */
	public void setImageResources(ArrayList<AdvindexImage> images, ImageCycleViewListener listener) {
		// Stopped first so that the old runnable cannot advance the pager while its data is being
		// swapped.
		stopCycle();
		// A null list becomes an empty one, which gives no dots, no pages and no cycling.
		mImages = images == null ? new ArrayList<AdvindexImage>() : images;
		mListener = listener;
		mDots.removeAllViews();
		for (int i = 0; i < mImages.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
			params.leftMargin = dp(3);
			params.rightMargin = dp(3);
			mDots.addView(dot, params);
		}
		// A new adapter on each call makes the pager rebuild its pages from the first one.
		mPager.setAdapter(new ImageAdapter());
		// The first dot is marked directly, since nothing else marks it when the data is set.
		selectDot(0);
		// Cycling starts only while attached to a window; otherwise onAttachedToWindow starts it
		// later.
		if (getWindowToken() != null) {
			startCycle();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// No automatic move while a finger is down.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			stopCycle();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Lifting the finger or a cancel restarts the full delay from zero.
			startCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopCycle();
		super.onDetachedFromWindow();
	}

	private void startCycle() {
		// Removing any pending post first means repeated starts never speed up the cycle.
		stopCycle();
		// One image or none needs no cycling, which also keeps the modulo in mCycle away from
		// zero.
		if (mImages.size() > 1) {
			mHandler.postDelayed(mCycle, CYCLE_DELAY);
		}
	}

	private void stopCycle() {
		mHandler.removeCallbacks(mCycle);
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			// A new oval drawable is made for each dot: white for the current page and grey for
			// the rest.
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == position ? Color.WHITE : Color.GRAY);
			mDots.getChildAt(i).setBackgroundDrawable(shape);
		}
	}

	private int dp(float value) {
		// Converts dp to pixels with rounding, e.g. 7dp at density 1.5 gives 10.5 + 0.5, which is
		// 11px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page objects are the ImageViews themselves, as returned from instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final AdvindexImage info = mImages.get(position);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onImageClick(info, position, v);
					}
				}
			});
			container.addView(imageView);
			// The image is loaded only when a listener is set; otherwise the page stays blank.
			if (mListener != null) {
				mListener.displayImage(info.getImgurl(), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
