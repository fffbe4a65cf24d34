package hl.view.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ExpandableListView带下拉刷新和上拉加载更多
 * <p>
 * Pulling down at the top past the header height calls onRefresh, and the header stays open until
 * stopRefresh. Tapping the footer, or scrolling to the end and stopping there, calls onLoadMore
 * while loading is enabled.
 */
public class XExpandableListView extends ExpandableListView {

	/**
	 * Receives the pull-down and load-more requests.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	/** Header height at which releasing starts a refresh. */
	private int mRefreshHeight;
	private float mLastY = -1;
	private boolean mPullLoadEnable = false;
	private boolean mRefreshing = false;
	private String mRefreshTime;

	public XExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		// The texts sit in LinearLayouts because a list row with height 0 would be measured at its
		// natural height; the container instead takes the text's height, 0 when collapsed.
		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setTextColor(Color.GRAY);
		header.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setTextColor(Color.GRAY);
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mRefreshHeight));
		addFooterView(footer, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a scroll that stops at the footer loads, so a layout pass at the end of
				// the list does not start another page.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * 设置最后刷新时间（毫秒），显示在下拉头中
	 */
	public void setRefreshTime(long time) {
		mRefreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
		setHeaderHint(mRefreshing ? "正在刷新..." : "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A row may have taken the down event, so the first move seen here can start the pull.
			// The event still goes to the list so that a pull never ends as a row click.
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderText.getLayoutParams().height;
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight(height + (int) (deltaY / PULL_RATIO));
				setHeaderHint(mHeaderText.getLayoutParams().height >= mRefreshHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing && mHeaderText.getLayoutParams().height > 0) {
				if (mHeaderText.getLayoutParams().height >= mRefreshHeight) {
					mRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					setHeaderHint("正在刷新...");
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void loadMore() {
		// Only with rows beside the header and footer.
		if (mPullLoadEnable && !mRefreshing && mListener != null
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderText.getLayoutParams().height = Math.max(height, 0);
		mHeaderText.requestLayout();
	}

	private void setHeaderHint(String hint) {
		mHeaderText.setText(mRefreshTime == null ? hint : hint + "\n最后更新：" + mRefreshTime);
	}
}
