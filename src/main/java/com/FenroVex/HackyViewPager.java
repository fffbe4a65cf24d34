/*
 * Wraps ViewPager's touch interception so that a failed intercept is logged and treated as not
 * intercepting.
 */
package com.FenroVex;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores the IllegalArgumentException ("pointerIndex out of range") its
 * onInterceptTouchEvent can throw on multi-touch, for example while a page is being zoomed.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false leaves the gesture with the child view instead of letting the pager
			// take it over.
			return false;
		}
	}
}
