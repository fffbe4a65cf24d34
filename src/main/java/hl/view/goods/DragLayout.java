/*
 * Lays its children out one full height apart and scrolls between the first two. Touch handling
 * happens in two places: onInterceptTouchEvent takes the gesture from the children once
 * checkStartDrag decides a drag has begun. onTouchEvent then follows the finger and, on release,
 * settles on a page through scrollToPage and the Scroller that computeScroll drives. mPage is the
 * resting page, mDownY and mDragStartScroll anchor the drag, and mNextShown makes the next-page
 * notice fire only once.
 */
package hl.view.goods;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 商品详情上下两页
 * <p>
 * Holds two children, each as large as this layout, one above the other. Dragging up on the first
 * page when the view under the finger cannot scroll further down slides to the second page;
 * dragging down on the second page when the view under the finger cannot scroll further up slides
 * back. A drag shorter than a sixth of the height springs back. Children that call
 * requestDisallowInterceptTouchEvent(true) (MyRelativeLayout, GoodsParameterScroll) keep their
 * gesture until they release it.
 */
public class DragLayout extends ViewGroup {

	/**
	 * Told the first time the second page is shown.
	 */
	public interface ShowNextPageNotifier {
		public void onDragNext();
	}

	private final Scroller mScroller;
	private final int mTouchSlop;
	private ShowNextPageNotifier mNextPageListener;
	/** 0 the first page, 1 the second. */
	private int mPage = 0;
	/**
	 * Set on the first settle on page 1 and never reset.
	 */
	private boolean mNextShown = false;
	private boolean mDragging = false;
	private float mDownX, mDownY;
	/**
	 * scrollY when the drag began; finger movement is measured from it.
	 */
	private int mDragStartScroll;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNextPageListener(ShowNextPageNotifier listener) {
		mNextPageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Every child is measured at exactly the layout's size, whatever its own layout parameters
		// say.
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i occupies i * height to (i + 1) * height: with height 1000, child 1 spans
			// 1000 to 2000, and page 1 means scrollY 1000.
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		if (changed && mScroller.isFinished()) {
			// Re-snaps to the current page after a size change, except while the Scroller is
			// animating.
			scrollTo(0, mPage * height);
		}
	}

	/**
	 * Not called while a child has disallowed interception, except for the down event, which
	 * clears that flag.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Each gesture starts with no drag decided.
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true takes the gesture: the child gets a cancel, and later events go to
		// onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child takes the down event; keep the gesture to allow a drag.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev);
			}
			if (mDragging) {
				// mDownY was reset when the drag began, so moving the finger up 120 pixels from
				// there on page 0 gives scroll 0 + 120 = 120.
				int scroll = mDragStartScroll - (int) (ev.getY() - mDownY);
				// Clamped between page 0 and page 1, even when there are more than two children.
				scrollTo(0, Math.max(0, Math.min(scroll, getHeight())));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				int offset = getScrollY() - mPage * getHeight();
				// Example: with height 1200 the threshold is 200; on page 0, release at scroll 250
				// moves to page 1, while release at 150 springs back to 0.
				if (Math.abs(offset) > getHeight() / 6) {
					// On page 1 a positive offset means the view is scrolled below page 1's rest
					// position, and the page stays 1.
					mPage = offset > 0 ? 1 : 0;
				}
				scrollToPage();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/**
	 * Starts a drag on a mostly vertical move toward the other page, unless the view under the
	 * finger can still scroll that way.
	 */
	private void checkStartDrag(MotionEvent ev) {
		if (getChildCount() < 2) {
			return;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// The move must pass the touch slop and be more vertical than horizontal: with slop 16, dy
		// -20 and dx 10 passes, while dy -20 and dx 25 does not.
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		boolean towardNext = dy < 0;
		// Only moves toward the other page count: up (dy < 0) on page 0, down on page 1.
		if (towardNext != (mPage == 0)) {
			return;
		}
		View page = getChildAt(mPage);
		// Converts to page coordinates: on page 1 with scrollY equal to height and the page top at
		// height, y equals ev.getY().
		int x = (int) ev.getX() + getScrollX() - page.getLeft();
		int y = (int) ev.getY() + getScrollY() - page.getTop();
		if (canScroll(page, towardNext ? 1 : -1, x, y)) {
			return;
		}
		mDragging = true;
		// Stops any settle in progress so the drag continues from the current position.
		mScroller.abortAnimation();
		// Re-anchored here so the distance already moved within the slop does not make the view
		// jump.
		mDownY = ev.getY();
		mDragStartScroll = getScrollY();
		// Keeps ancestors from taking the gesture while this layout drags.
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	/**
	 * Whether v or a visible descendant at (x, y), in v's coordinates, can scroll vertically in
	 * direction (positive: further down the content).
	 */
	private boolean canScroll(View v, int direction, int x, int y) {
		if (ViewCompat.canScrollVertically(v, direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			// Walks the last child first, since it is drawn on top and gets touches first.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				// Adds v's own scroll and subtracts the child's position to get the touch point in
				// the child's coordinates.
				int cx = x + v.getScrollX() - child.getLeft();
				int cy = y + v.getScrollY() - child.getTop();
				if (child.getVisibility() == View.VISIBLE && cx >= 0 && cx < child.getWidth()
						&& cy >= 0 && cy < child.getHeight()
						&& canScroll(child, direction, cx, cy)) {
					return true;
				}
			}
		}
		return false;
	}

	private void scrollToPage() {
		int target = mPage * getHeight();
		// Animates the remaining distance with the Scroller's default duration; computeScroll
		// applies each step.
		mScroller.startScroll(0, getScrollY(), 0, target - getScrollY());
		ViewCompat.postInvalidateOnAnimation(this);
		// The notice comes after the animation starts, and only on the first settle on page 1.
		if (mPage == 1 && !mNextShown) {
			mNextShown = true;
			if (mNextPageListener != null) {
				mNextPageListener.onDragNext();
			}
		}
	}
}
