/*
 * Draws a round badge. setBackgroundColor is redirected to the paint of a circle that is drawn
 * beneath the text, and measuring is forced square so that the circle fills the view. The radius
 * is half the smaller side, and the circle is centered in the view.
 */
package hl.view.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆形数字角标
 * <p>
 * A square TextView whose background color is drawn as a filled circle behind the centered text.
 */
public class CircleView extends TextView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/**
	 * The color fills the circle instead of the whole rectangle.
	 */
	@Override
	public void setBackgroundColor(int color) {
		// The View's own background is left untouched, and invalidate makes onDraw paint the new
		// color.
		mPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measured again at the square size so that the text layout is centered in it.
		int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		// resolveSize keeps the square within the parent's limits, e.g. text measuring 20 by 30
		// asks for 30 by 30.
		super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(size, widthMeasureSpec), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(resolveSize(size, heightMeasureSpec), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn before super.onDraw so that the text lies on top of the circle.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, mPaint);
		super.onDraw(canvas);
	}
}
