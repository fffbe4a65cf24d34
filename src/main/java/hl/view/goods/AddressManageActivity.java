/*
 * Lists the user's delivery addresses as inflated rows in a LinearLayout and opens
 * AddressUpdateActivity to edit one or to add a new one. initData asks AddressAsyncTask for the
 * list. On success showAddress rebuilds every row; on failure a dialog offers leaving or retrying.
 * Any return from the editor reloads the list, whatever its result code.
 */
package hl.view.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.model.Address;
import hl.model.UserAddress;
import hl.tools.DialogUtil;
import hl.uiservice.AddressAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.util.List;

/**
 * 收货地址管理：列出用户的地址，新增或点击某条地址进入 AddressUpdateActivity 编辑
 */
public class AddressManageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the editor, so onActivityResult can recognise its return.
	 */
	private static final int REQUEST_UPDATE = 1;
	private LinearLayout llAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopcar_moreaddress_manage);
		llAddress = (LinearLayout) findViewById(R.id.ll_sc_ordermoreadd);
		RelativeLayout rlViewback = (RelativeLayout) findViewById(R.id.rlViewback);
		Button btnAddrAdd = (Button) findViewById(R.id.btnAddrAdd);
		rlViewback.setOnClickListener(this);
		btnAddrAdd.setOnClickListener(this);
		initData();
	}

	/**
	 * 获取用户的地址列表
	 */
	private void initData() {
		AddressAsyncTask.uploadAddress(this, new ResponseCallback() {
			@Override
			public void onFinish(String json) {
				showAddress(AddressAsyncTask.handleAddress(json));
			}

			@Override
			public void onError() {
				DialogUtil.hintNetworkDialog(AddressManageActivity.this,
						new DialogUtil.OnClickBackListener() {
							@Override
							public void onClickBack() {
								finish();
							}
						}, new DialogUtil.OnClickReTryListener() {
							@Override
							public void onClickReTry() {
								// Retrying runs initData again, so each failure can bring up a new
								// dialog until a load succeeds or the user leaves.
								initData();
							}
						});
			}
		});
	}

	private void showAddress(List<Address> list) {
		// Old rows are removed first, so a reload replaces them; a null list leaves the layout
		// empty.
		llAddress.removeAllViews();
		if (list == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (Address model : list) {
			UserAddress userAddress = model.getModel();
			// Inflated against llAddress to get its layout parameters, but not attached until
			// addView below.
			View item = inflater.inflate(R.layout.shopcar_moreaddress_add, llAddress, false);
			((TextView) item.findViewById(R.id.MA_username)).setText(userAddress.getConsignee());
			((TextView) item.findViewById(R.id.MA_mobile)).setText(userAddress.getMobile());
			((TextView) item.findViewById(R.id.MA_adderss)).setText(model.getArea() + ","
					+ userAddress.getAddress());
			item.findViewById(R.id.ivIsDefault).setVisibility(
					userAddress.isDefaultaddress() ? View.VISIBLE : View.GONE);
			// 标签带上地址id，点击时打开编辑
			item.setTag(userAddress.getId());
			item.setOnClickListener(this);
			llAddress.addView(item);
		}
	}

	private void openUpdate(long addressid) {
		Intent intent = new Intent(this, AddressUpdateActivity.class);
		intent.putExtra("addressid", addressid);
		startActivityForResult(intent, REQUEST_UPDATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlViewback:
			finish();
			break;
		case R.id.btnAddrAdd:
			// id 为0表示新增
			openUpdate(0L);
			break;
		// Only rows whose inflated root has the id rlAddrItem reach this case; a click with any
		// other id falls to default and does nothing.
		case R.id.rlAddrItem:
			openUpdate((Long) v.getTag());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 删除返回 1，保存直接关闭，都需要重新加载列表
		if (requestCode == REQUEST_UPDATE) {
			// Reloads for every result code, including a cancel by back.
			initData();
		}
	}
}
