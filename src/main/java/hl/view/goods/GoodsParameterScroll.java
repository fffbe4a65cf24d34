/*
 * A ScrollView that decides for each gesture whether it or its parent handles the touch. At
 * touch-down it asks GoodsInfo whether dragging from the top is allowed, and then a downward drag
 * hands the gesture to the parent.
 */
package hl.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 商品详情中的参数--Scrollegd
 *
 */
public class GoodsParameterScroll  extends ScrollView{
	/**
	 * Set by the GoodsInfo callback at each touch-down.
	 */
	boolean allowDragTop = true;
	float downY = 0;
	/**
	 * True while this view keeps the gesture; once it turns false, the remaining moves of the
	 * gesture go to the parent.
	 */
	boolean needConsumeTouch = true;

	public GoodsParameterScroll(Context context, AttributeSet attrs,
							   int defStyle) {
		super(context, attrs, defStyle);
	}
	public GoodsParameterScroll(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	public GoodsParameterScroll(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			needConsumeTouch = true;//只对down事件进行询问interface
			GoodsInfo.requestIsUpInfo(new GoodsInterface() {
				@Override
				public void isPullup(boolean isUp) {
					allowDragTop = isUp;
				}
			});
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if(!needConsumeTouch){
				this.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}else{
				if (allowDragTop) {
					// A downward move of more than 2 pixels gives up the gesture: touch-down at
					// 500 and a move to 503 differ by 3.
					if (ev.getRawY() - downY > 2) {
						needConsumeTouch = false;
						this.getParent().requestDisallowInterceptTouchEvent(false);
						return false;
					}
				}
			}
		}
		// While the gesture is kept, the parent is told not to intercept, and the ScrollView
		// scrolls as usual.
		this.getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
		return super.dispatchTouchEvent(ev);
	}

}
