/*
 * Paged list of the user's refund orders in a pull-to-refresh list. onCreate loads page 1. Pulling
 * down reloads page 1, and pulling up asks for the page after pageindex. Each response goes
 * through the callback in getData, which updates the adapter, pageindex and the empty view.
 * pageindex moves only when a page actually arrives.
 */
package hl.view.i.indent;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torratix.R;

import hl.main.BaseActivity;
import hl.model.order;
import hl.uiservice.RefundGetListAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.util.List;

/**
 * 退款/售后列表，下拉刷新，上拉加载下一页
 */
public class RefundListActivity extends BaseActivity implements View.OnClickListener {

	private static final int PAGE_SIZE = 10;
	private PullToRefreshListView pList;
	private RelativeLayout rlNull;
	private RefundAdapter mAdapter;
	/**
	 * Last page that came back with data; it is reset to 1 on any page-1 reload.
	 */
	private int pageindex = 1;
	private int status = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.indent_refund_activity);
		findViewById(R.id.ll_refund_top_black).setOnClickListener(this);
		rlNull = (RelativeLayout) findViewById(R.id.refund_Null);
		pList = (PullToRefreshListView) findViewById(R.id.refund_pList);
		mAdapter = new RefundAdapter(this);
		pList.setAdapter(mAdapter);
		// BOTH enables both pulls; pull-up is switched off when a later page comes back empty.
		pList.setMode(Mode.BOTH);
		pList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restores pull-up after it was disabled at the end of the list.
				pList.setMode(Mode.BOTH);
				getData(1, status);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with pages 1 and 2 loaded this asks for page 3. If page 3 is empty,
				// pageindex stays 2 and pull-up is turned off.
				getData(pageindex + 1, status);
			}
		});
		getData(1, status);
	}

	/**
	 * 加载一页退款单。第1页替换列表，其余页追加。
	 * status 只是记下来供刷新时沿用：refundlist 接口没有状态参数，列表总是该用户的全部退款单。
	 */
	public void getData(final int pageIndex, int status) {
		this.status = status;
		RefundGetListAsyncTask.getRefundList(this, pageIndex, PAGE_SIZE, new ResponseCallback() {
			@Override
			public void onFinish(String value) {
				// The refresh indicator is stopped first, whatever the outcome.
				pList.onRefreshComplete();
				List<order> orders = RefundGetListAsyncTask.downLoadOder(value);
				if (pageIndex == 1) {
					pageindex = 1;
					mAdapter.filtrate(orders, 1);
					boolean empty = orders == null || orders.isEmpty();
					// A null or empty first page shows the empty view in place of the list.
					rlNull.setVisibility(empty ? View.VISIBLE : View.GONE);
					pList.setVisibility(empty ? View.GONE : View.VISIBLE);
				} else if (orders != null && !orders.isEmpty()) {
					pageindex = pageIndex;
					mAdapter.filtrate(orders, pageIndex);
				} else {
					// 没有更多了
					pList.setMode(Mode.PULL_FROM_START);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError() {
				// On error neither the list nor pageindex changes.
				pList.onRefreshComplete();
				Toast.makeText(RefundListActivity.this, "网络连接不正常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_refund_top_black:
			finish();
			break;
		}
	}
}
