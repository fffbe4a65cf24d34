/*
 * Shows a goods item's reviews in a paged, pull-to-refresh list, with five filter tabs that set
 * the review type sent to the server (9 for all, or 0, 1, 2, 4). Each fetch goes through
 * EvallistAsyncTask. Its callback parses the JSON and posts the result to myHandler, tagged with a
 * round number. The handler passes only the newest round's reply to setData, which updates the tab
 * counts and appends rows to the list the adapter shares. Tab taps and pull-to-refresh clear the
 * list and restart at page 1, while load-more raises the page and appends.
 */
package hl.view.goods;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torratix.R;

import hl.main.BackFragment;
import hl.model.EvaluateCount;
import hl.model.EvaluateDetails;
import hl.uiservice.EvallistAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.tools.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoodsComments extends BackFragment implements XListView.IXListViewListener{

	private View layout = null;
	private Context mContext;
	// 获得UI控件
	private TextView allComments = null;
	/**
	 * Good1, Good2 and Good3 are the tabs for types 0, 1 and 2. HasImg is the tab for type 4.
	 */
	private TextView Good1 = null;
	private TextView Good2 = null;
	private TextView Good3 = null;
	private TextView HasImg = null;
	private XListView mListView;

	private CommentAdapter adapter;

	/**
	 * This is the list the adapter was built on. It is only cleared and appended in place, so
	 * notifyDataSetChanged sees every change.
	 */
	private List<EvaluateDetails> listEvaluateDetails;

	/**
	 * Page of the latest request. It is reset to 1 by a tab change or a refresh, and onLoadMore
	 * raises it by one.
	 */
	private int page = 1;

	/**
	 * Review type sent with every request, including refresh and load-more. The click listener
	 * sets it to 9, 0, 1, 2 or 4 to match the tab.
	 */
	private int evaluatetype = 9;

	/**
	 * View id of the selected tab, compared in changeBtn to ignore a repeat tap.
	 */
	private int presentType = 0;

	private boolean isLoad = true;

	/**
	 * Counts the requests for page 1, which start the list over. A reply sent for an earlier count
	 * is dropped, so a tab or refresh gets only its own rows.
	 */
	private int listRound = 0;

	/**
	 * Owner screen. It supplies the goods id for every request and receives HideComments on back.
	 */
	private Goods goods = null;

	private EvaluateCount data = null;

	/** The system restores the fragment through this constructor, without its goods. */
	public GoodsComments() {
	}

	public GoodsComments(Goods goods) {
		this.goods = goods;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// A copy that the system restores has no goods. The screen builds its own, so this one
		// leaves and shows nothing.
		if (goods == null) {
			leaveRestoredCopy();
			return null;
		}
		layout = inflater.inflate(R.layout.goods_comments, container, false);
		initGoodsComments();
		// The first fetch asks for type 9, page 1, which is round 1.
		acquireData(evaluatetype, page);
		setXListView();
		return layout;
	}

	public void setData(EvaluateCount evaluateCount) {
		data = evaluateCount;
		// A reply with rows refreshes the tab counts and appends its rows. A null or empty reply
		// turns load-more off, so paging stops, for example when page 3 comes back empty.
		if (data != null && data.getData().size() > 0) {
			loadEvaluate();

			List<EvaluateDetails> list = data.getData();
			listEvaluateDetails.addAll(list);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
			mListView.setPullLoadEnable(false);
		}
	}

	public void initGoodsComments() {
		mListView = (XListView) layout.findViewById(R.id.lvComment);
		listEvaluateDetails = new ArrayList<EvaluateDetails>();
		adapter = new CommentAdapter(listEvaluateDetails, mContext);
		mListView.setAdapter(adapter);

		btnListener bl = new btnListener();

		ImageView back = (ImageView) layout.findViewById(R.id.goods_commentBack);
		back.setOnClickListener(bl);

		allComments = (TextView) layout.findViewById(R.id.goods_comment_all);
		allComments.setOnClickListener(bl);

		Good1 = (TextView) layout.findViewById(R.id.goods_comment_good1);
		Good1.setOnClickListener(bl);

		Good2 = (TextView) layout.findViewById(R.id.goods_comment_good2);
		Good2.setOnClickListener(bl);

		Good3 = (TextView) layout.findViewById(R.id.goods_comment_good3);
		Good3.setOnClickListener(bl);

		HasImg = (TextView) layout.findViewById(R.id.goods_comment_hasimg);
		HasImg.setOnClickListener(bl);

		// Starting on the all tab means a first tap on it is ignored by changeBtn.
		presentType = R.id.goods_comment_all;

	}

	private void loadEvaluate() {
		// The all count sums only the types 0, 1 and 2 counts, so 5 + 2 + 1 gives 8. The type 4
		// count is shown on its own tab.
		int sumCount = data.getEvaluatetype0count() + data.getEvaluatetype1count() + data.getEvaluatetype2count();
		allComments.setText("全部评价\n(" + sumCount + ")");
		Good1.setText("好评\n(" + data.getEvaluatetype0count() + ")");
		Good2.setText("中评\n(" + data.getEvaluatetype1count() + ")");
		Good3.setText("差评\n(" + data.getEvaluatetype2count() + ")");
		HasImg.setText("晒图\n(" + data.getEvaluatetype4count() + ")");
	}

	private void acquireData(int evaluatetype, int page) {
		// Only a page-1 request starts a new round. Later pages reuse the current round, so their
		// replies still pass the handler check. For example, if a tab switch moves the round from
		// 2 to 3, a late reply tagged 2 is dropped.
		final int round = page == 1 ? ++listRound : listRound;
		EvallistAsyncTask.getData(getActivity(), goods.data.getGoodsId(),
				evaluatetype, page, new ResponseCallback() {
					@Override
					public void onFinish(String json) {
						// The parsed reply goes through myHandler, so setData touches the views on
						// the handler's thread rather than the thread that calls onFinish.
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = round;
						msg.obj = EvallistAsyncTask.handleData(json);
						myHandler.sendMessage(msg);
					}

					@Override
					public void onError() {
						Toast.makeText(mContext,
								"网络连接失败-GoodsComment", 1000).show();
					}
				});
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				EvaluateCount mEvaluateCount = (EvaluateCount) msg.obj;
				// Stale replies are dropped here, before they can mix their rows into a newer
				// list.
				if (msg.arg1 == listRound) {
					setData(mEvaluateCount);
				}
				break;
			}
		}
	};

	@Override 
	public void onDestroy() {
		super.onDestroy();
		// Clearing the queued messages keeps a reply that arrives late from reaching setData after
		// the fragment is destroyed.
		myHandler.removeCallbacksAndMessages(null);
	}

	private void changeTexyColor() {
		allComments.setTextColor(getResources().getColor(R.color.black));
		Good1.setTextColor(getResources().getColor(R.color.black));
		Good2.setTextColor(getResources().getColor(R.color.black));
		Good3.setTextColor(getResources().getColor(R.color.black));
		HasImg.setTextColor(getResources().getColor(R.color.black));
	}

	private void changeBtn(int id, int evaluatetype, TextView textView) {
		// A tap on the tab already shown does nothing. Otherwise the list is cleared and paging
		// (load-more on again) restarts at 1 before the new fetch.
		if (presentType != id) {
			presentType = id;
			mListView.setSelection(0);
			listEvaluateDetails.clear();
			page = 1;
			mListView.setPullLoadEnable(true);
			acquireData(evaluatetype, page);
			// Every tab is reset to black first, so only the chosen tab keeps the highlight
			// colour.
			changeTexyColor();
			textView.setTextColor(getResources().getColor(R.color.hlcolor));
		}
	}

	class btnListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.goods_commentBack:
				goods.HideComments();
				break;
			case R.id.goods_comment_all:
				// The field is set before changeBtn, so later refreshes and load-more requests use
				// this tab's type.
				evaluatetype = 9;
				changeBtn(view.getId(), 9, allComments);
				break;
			case R.id.goods_comment_good1: 
				evaluatetype = 0;
				changeBtn(view.getId(), 0, Good1);
				break;
			case R.id.goods_comment_good2:
				evaluatetype = 1;
				changeBtn(view.getId(), 1, Good2);
				break;
			case R.id.goods_comment_good3:
				evaluatetype = 2;
				changeBtn(view.getId(), 2, Good3);
				break;
			case R.id.goods_comment_hasimg:
				evaluatetype = 4;
				changeBtn(view.getId(), 4, HasImg);
				break;
			}
		}

	}

	@Override
	public boolean onBackPressed() {
		// Returns true, so the back press only closes the reviews.
		goods.HideComments();
		return true;
	}

	private void setXListView() {
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		// The cleared list is redrawn at once. Paging and load-more are then reset before page 1
		// is fetched, which also starts a new round.
		listEvaluateDetails.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		mListView.setPullLoadEnable(true);
		acquireData(evaluatetype, page);
		// The indicators stop and the refresh time is stamped as soon as the request is sent, not
		// when its reply arrives.
		onLoad();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		mListView.setRefreshTime(df.format(new Date()));
	}

	@Override
	public void onLoadMore() {
		// The next page's rows are appended by setData under the current round.
		page++;
		acquireData(evaluatetype, page);
		onLoad();
	}
}
