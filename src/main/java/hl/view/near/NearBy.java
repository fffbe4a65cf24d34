/*
 * Fragment that finds the device's position with the Baidu location client, requests nearby stores
 * for that position and page, and lists them in a pull-to-refresh list. A location fix starts the
 * store request, and its callback posts a Message to a Handler. The Handler fills the shop list
 * that the NearStore adapter shares. Refresh resets the page to 1 and load-more advances it; both
 * restart the location client, so every page costs a new location fix.
 */
package hl.view.near;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.torratix.R;

import hl.main.BackFragment;
import hl.model.nearbyshop;
import hl.uiservice.NearByStoresAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.city.City;
import hl.view.i.LoadDialog;
import hl.view.store.Store;
import hl.view.tools.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NearBy extends BackFragment implements XListView.IXListViewListener,View.OnClickListener {

	private View layout;
	private Context mContext;
	private XListView mListView;
	private TextView near_Location;
	private ImageView near_refreshBtn,ivLocation;
	private NearStore mAdapter;
	private List<nearbyshop> mNearbyshopList;
	private LocationClient client;
	private MyBDLocationListener mListener;
	private LoadDialog dialog;
	/**
	 * One-based page number sent with each store request; a failed request rolls it back so the
	 * same page is requested again.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.near, container,false);
		mContext = getActivity();
		// initView must run first: initBaiDuLocation shows the dialog it creates, and setListener
		// needs its views.
		initView();
		initBaiDuLocation();
		setListener();
		return layout;
	}

	private void setListener() {
		setListViewListener();
		near_refreshBtn.setOnClickListener(this);
		near_Location.setOnClickListener(this);
		ivLocation.setOnClickListener(this);
	}

	private void setListViewListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext,Store.class);
				// The click position is reduced by one before indexing the shop list, so position
				// 1 opens the first shop.
				intent.putExtra("storeid", mNearbyshopList.get(position-1).getShopid());
				mContext.startActivity(intent);
			}
		});
	}

	private void initBaiDuLocation() {
		dialog.show();
		client = new LocationClient(mContext.getApplicationContext());
		mListener = new MyBDLocationListener();
		client.registerLocationListener(mListener);
		setLocationOption();
		client.start();
	}

	private void initView() {
		dialog = new LoadDialog(mContext, "加载中…");
		near_Location = (TextView) layout.findViewById(R.id.near_Location);
		near_refreshBtn = (ImageView) layout.findViewById(R.id.near_refreshBtn);
		ivLocation = (ImageView) layout.findViewById(R.id.ivLocation);
		near_Location.setText("正在定位...");
		mListView = (XListView) layout.findViewById(R.id.near_xListView);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		mNearbyshopList = new ArrayList<nearbyshop>();
		mAdapter = new NearStore(mContext, mNearbyshopList);
	}
	
	@Override
	public boolean onBackPressed() {
		exitApp();
		return true;
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度 默认gcj02
		// With a 1000 ms span the client keeps reporting until client.stop(), which the listener
		// calls as soon as a location arrives, so each start sends at most one store request.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		client.setLocOption(option);
	}
	
	public class MyBDLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only a network-based or GPS fix triggers a store request; any other location type shows
			// the failure text and stops the client.
			if (location.getLocType()==BDLocation.TypeNetWorkLocation || location.getLocType()==BDLocation.TypeGpsLocation) {
				client.stop();
				String addr = location.getAddrStr();
				near_Location.setText(addr);
				// The page field is read when the fix arrives, so the value set by onRefresh or
				// onLoadMore just before client.start() is the one sent.
				NearByStoresAsyncTask.getNearbyStores(null, page, location.getLongitude(), location.getLatitude(), new ResponseCallback() {
					
					@Override
					public void onFinish(String response) {
						Message msg = new Message();
						msg.what = 1;
						// Parsing happens in the callback, and only the resulting list reaches the
						// Handler through msg.obj.
						msg.obj = NearByStoresAsyncTask.handleNearbyStores(response);
						handler.sendMessage(msg);
					}

					@Override
					public void onError() {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
			}else {
				near_Location.setText("无法获取您的位置，请稍后重试...");
				client.stop();
			}
		}
		
	}

	/**
	 * Built with no Looper argument, the Handler binds to the thread that constructs the fragment,
	 * so the view updates below run there rather than on the callback's thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				Toast.makeText(mContext, "网络连接不正常！", 1000).show();
				client.stop();
				// This undoes the increment from onLoadMore: a failed page 3 leaves page at 2, so
				// the next load-more requests 3 again. Page 1 is never lowered.
				if (page!=1) {
					page--;
				}
				break;
			case 1:
				client.stop();
				// On the first page the adapter is attached and old shops are dropped, so a
				// refresh replaces the list while later pages append to it.
				if (page==1) {
					mListView.setAdapter(mAdapter);
					mNearbyshopList.clear();
				}
				@SuppressWarnings("unchecked")
				List<nearbyshop> shopList = (List<nearbyshop>) msg.obj;
				// An empty page disables pull-to-load-more until onRefresh turns it back on.
				if (shopList.size()<=0) {
					mListView.setPullLoadEnable(false);
				}
				mNearbyshopList.addAll(shopList);
				mAdapter.notifyDataSetChanged();
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		this.mListView.setPullLoadEnable(true);
		near_Location.setText("正在定位...");
		// Stops the list's refresh and load indicators at once, before any data arrives, and
		// stamps the current time.
		onLoad();
		this.page = 1;
		client.start();
	}

	@Override
	public void onLoadMore() {
		onLoad();
		this.page = page+1;
		client.start();
	}

	private void onLoad() {
		this.mListView.stopRefresh();
		this.mListView.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.mListView.setRefreshTime(df.format(new Date()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.near_refreshBtn:
			// Unlike onRefresh, this leaves pull-to-load-more as it was, so a list that ran out of
			// pages still cannot load more after a button reload.
			near_Location.setText("正在定位...");
			this.page = 1;
			client.start();
			break;
		case R.id.near_Location:
		case R.id.ivLocation:
			Intent intent = new Intent(mContext, City.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending store results so none is handled after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd under the same label in onPause, so the statistics library can
		// time this page.
		StatService.onPageStart(getActivity(), "附近");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "附近");
	}
}
