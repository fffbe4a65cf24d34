/*
 * Relative layout that keeps its parent from intercepting touches until a downward drag starts
 * while the product detail view reports that it is up. From then on, the rest of that gesture goes
 * to the parent.
 */
package hl.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 监听商品详情图片的说明
 */
public class MyRelativeLayout extends RelativeLayout {
    /** 是否到底部 **/
    boolean allowDragTop = true;
    /** 触手点Y **/
    float downY = 0;
    /** 是否要消费touch **/
    boolean needConsumeTouch = true;

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new gesture records its starting height, resets needConsumeTouch and asks GoodsInfo
        // for the detail view's state through the callback.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            needConsumeTouch = true;
            //查询商品详情View是否在底部
            GoodsInfo.requestIsUpInfo(new GoodsInterface() {
                @Override
                public void isPullup(boolean isUp) {
                    allowDragTop = isUp;
                }
            });
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (!needConsumeTouch) {
                this.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
            // For example, a down at raw Y 500 and a move to 503 is a 3 pixel downward drag, so
            // the gesture goes to the parent.
            if (allowDragTop && ev.getRawY() - downY > 2) {
                needConsumeTouch = false;
                this.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        }

        // While needConsumeTouch holds, the parent is told not to intercept.
        this.getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);

        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        return false;
    }

}
