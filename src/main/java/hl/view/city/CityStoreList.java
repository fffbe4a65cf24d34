/*
 * Pages through the stores of one province. Each load starts a CityAsyncTask with the shared mList
 * and the current page. The task returns its result through setData, which keeps mList when the
 * task already appended to it, or copies a new page-one list into it, then refreshes the adapter.
 * Pull-down resets the page to 1 and pull-up moves to the next page.
 */
package hl.view.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.model.nearbyshop;
import hl.uiservice.CityAsyncTask;
import hl.view.near.NearStore;
import hl.view.store.Store;
import hl.view.tools.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores of one province (extras: int "provinceId", String "provinceName" from City), loaded page
 * by page through CityAsyncTask. Rows open the store.
 */
public class CityStoreList extends BaseActivity implements XListView.IXListViewListener {

	private ImageView ivBack;
	private TextView tvTitle;
	private XListView xListView;
	private List<nearbyshop> mList = new ArrayList<nearbyshop>();
	private NearStore mAdapter;
	private int provinceId;
	/**
	 * Page numbers start at 1; page 1 replaces the list, higher pages append to it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.near_city_store);
		// 0 when the extra is missing.
		provinceId = getIntent().getIntExtra("provinceId", 0);
		ivBack = (ImageView) findViewById(R.id.city_S_back);
		tvTitle = (TextView) findViewById(R.id.city_title);
		xListView = (XListView) findViewById(R.id.city_xListView);
		tvTitle.setText(getIntent().getStringExtra("provinceName"));

		mAdapter = new NearStore(this, mList);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions include the pull-down header.
				int index = position - xListView.getHeaderViewsCount();
				// Taps on the pull header or load footer fall outside mList and are ignored; with
				// one header, position 1 is index 0.
				if (index < 0 || index >= mList.size()) {
					return;
				}
				Intent intent = new Intent(CityStoreList.this, Store.class);
				intent.putExtra("storeid", mList.get(index).getShopid());
				startActivity(intent);
			}
		});
		load();
	}

	/**
	 * The task appends later pages to mList itself and hands page 1 over as a new list.
	 */
	private void load() {
		// mList is passed in so that later pages can be appended to it directly.
		new CityAsyncTask(this, this, mList, provinceId, page).execute("");
	}

	public XListView getxListView() {
		return xListView;
	}

	/**
	 * Called by CityAsyncTask with the stores to show.
	 */
	public void setData(List<nearbyshop> data) {
		// The identity test decides: the same object means rows were already appended in place.
		// Otherwise the rows are copied in, so the adapter's reference to mList stays valid.
		if (data != mList) {
			mList.clear();
			mList.addAll(data);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// The indicators stop right away, before the request is made, rather than when the task
		// finishes.
		onLoad();
		page = 1;
		load();
	}

	@Override
	public void onLoadMore() {
		onLoad();
		// The page number is raised before the request, so the task asks for the next page.
		page++;
		load();
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		xListView.setRefreshTime(df.format(new Date()));
	}
}
