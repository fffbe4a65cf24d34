/*
 * Measures and lays out children in wrapping rows, using the same rule in both passes: a child
 * moves to a new row when it would overflow the line, unless it is the first child on its row.
 * onMeasure adds up the row heights and keeps the widest row, and onLayout repeats the same walk
 * to place each child inside its margins.
 */
package hl.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局
 * <p>
 * Places the children left to right and starts a new row when the next child (with its margins)
 * would pass the right padding. Each row is as tall as its tallest child. Children must carry
 * MarginLayoutParams.
 */
public class FlowGroupView extends ViewGroup {

	public FlowGroupView(Context context) {
		super(context);
	}

	public FlowGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Params inflated from XML carry margins, and onMeasure and onLayout both cast to that
		// type.
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an unspecified width no line ever wraps, so all children form a single row.
		int maxLineWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int width = 0, height = 0, lineWidth = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// Children are measured against the full parent specs with no space counted as used,
			// so one child may be as wide as the whole parent.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 check keeps an over-wide child on a row of its own instead of
			// leaving an empty row before it, e.g. with a limit of 300, children of 200 and 150
			// give two rows.
			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// The last row is closed after the loop, because the wrap branch never runs for it.
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right edge of the usable space, in the view's own coordinates.
		int right = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same wrapping rule as onMeasure.
			if (left > getPaddingLeft() && left + childWidth > right) {
				left = getPaddingLeft();
				top += lineHeight;
				lineHeight = 0;
			}
			// The child is placed inside its margins, and left then advances by its full width
			// including the margins.
			child.layout(left + lp.leftMargin, top + lp.topMargin,
					left + lp.leftMargin + child.getMeasuredWidth(),
					top + lp.topMargin + child.getMeasuredHeight());
			left += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}
}
