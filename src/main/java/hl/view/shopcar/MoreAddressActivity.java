/*
 * Shows the delivery addresses handed over by the launching screen, marks the default one and the
 * currently chosen one, and sends the picked address back to the caller. onStart reads the intent
 * extras into fields and then rebuilds every row, so the list is redrawn each time onStart runs.
 * Each row carries its Address as a view tag. A single shared click listener reads that tag and
 * refuses addresses flagged as limited. Otherwise it puts the id and area2 into a result intent
 * and finishes.
 */
package hl.view.shopcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.model.Address;
import hl.model.UserAddress;
import hl.view.goods.AddressManageActivity;
import hl.view.goods.Goods;

import java.util.List;

public class MoreAddressActivity extends BaseActivity{

	/**传过来的id*/
	private long chooesAddress = 0;
	/**传过来的数据集合*/
	private List<Address> list;
	/**数据--》》订单页面_添加地址（给我带回来）*/
	private final int resultCode = 1;
	/**订单页面_管理收货地址（去哪儿添加）*/
	private Button BtnManageAddr;
	/**来源页面标志*/
	private String flag;
	/**购物车ID s*/
    private String shopcarids = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android only accepts window features before the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopcar_moreaddress);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// getData must come first, since initMoreAddress reads list and chooesAddress.
		getData();
		initMoreAddress();
	}

	private void getData() {
		Bundle b = getIntent().getExtras();
    	if(b!=null){
    		chooesAddress = b.getLong("addressid");
    		flag = b.getString("className");
    		// Unchecked cast of the serialized list. A missing key leaves list null, and then no
    		// rows are built.
    		list = (List<Address>) b.getSerializable("addressList");
    	}
	}

	public void initMoreAddress(){
        // One listener instance serves the manage button, the back area and every address row, and
        // it dispatches by view id.
        btnListener bl = new btnListener();
		BtnManageAddr = (Button)findViewById(R.id.BtnManageAddr);
		BtnManageAddr.setOnClickListener(bl);
		
		final LinearLayout ll_sc_ordermoreadd = (LinearLayout) findViewById(R.id.ll_sc_ordermoreadd);
		RelativeLayout orderAddBack = (RelativeLayout) findViewById(R.id.rlViewback);
		orderAddBack.setOnClickListener(bl);
		
		// 先将容器中的view清除，以免view重复添加
		ll_sc_ordermoreadd.removeAllViews();
		if(list!=null){
			for (Address model : list) {
				// 动态获取布局文件
				LayoutInflater layoutInflater = LayoutInflater.from(MoreAddressActivity.this);
				View view = null;
				// Limited addresses get their own row layout, and the same flag later blocks their
				// selection in onClick.
				if(model.isLimit()){
					 view = layoutInflater.inflate(R.layout.shopcar_ma_address2, null);
				}else{
					 view = layoutInflater.inflate(R.layout.shopcar_ma_address, null);
				}
				// Only the SCaddress container is added to the list. It was inflated with a null
				// parent, so it has no parent yet.
				LinearLayout address = (LinearLayout) view.findViewById(R.id.SCaddress);
				ll_sc_ordermoreadd.addView(address);
				// 获取用户姓名
				TextView userName = (TextView) address.findViewById(R.id.MA_username);
				userName.setText(model.getModel().getConsignee());
				// 获取手机号码
				TextView mobile = (TextView) address.findViewById(R.id.MA_mobile);
				mobile.setText(model.getModel().getMobile());
				// 地址详情
				TextView adderss = (TextView) address.findViewById(R.id.MA_adderss);
				
				// Example: if area plus detail make 70 characters, the first 58 are kept and "
				// ..." is appended, giving 62 characters; 60 or fewer are shown unchanged.
				String AStr = model.getArea() + "," + model.getModel().getAddress();
				if (AStr.length() > 60) {
					AStr = AStr.substring(0, 58) + " ...";
				}
				adderss.setText(AStr);
				
				// 默认地址选中
				if(model.getModel().isDefaultaddress()){
					ImageView chooseed = (ImageView) address.findViewById(R.id.MA_chooseed);
					chooseed.setBackgroundResource(R.drawable.shopcar_chooseed);
				}
				// 获取选中项id
				if (model.getModel().getId() == chooesAddress) {
					// Marks the row whose id equals the passed-in id. This can be a different row
					// from the default address marked above.
					ImageView chooseadd = (ImageView) address.findViewById(R.id.MA_chooseadd);
					chooseadd.setBackgroundResource(R.drawable.shopcar_chooseadd);
				} 
				RelativeLayout oneAddress = (RelativeLayout) address.findViewById(R.id.MA_oneAddress);
				// The tag lets the shared listener recover which Address was tapped.
				oneAddress.setTag(model);
				oneAddress.setOnClickListener(bl);
			}
		}
	}
	
	/*******************************************************************************************
	 * 点击事件监听
	 ******************************************************************************************/
	class btnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent back = null; 
			Bundle b = null;
			switch (v.getId()) {
			case R.id.BtnManageAddr:
				 Intent intentAddressManage = new Intent(MoreAddressActivity.this,AddressManageActivity.class);
				 startActivity(intentAddressManage);
				 break; 
			case R.id.rlViewback:
				finish();
				break;
			case R.id.MA_oneAddress:
				Address address = (Address) v.getTag();
				if(address.isLimit()){
					Toast.makeText(MoreAddressActivity.this, "当前地址不在配送范围内！", Toast.LENGTH_SHORT).show();
				}else{
					UserAddress useraddress = address.getModel();
					long addressid = useraddress.getId();
					b = new Bundle();
					b.putLong("addressid", addressid);
					b.putInt("area2",useraddress.getArea2());
					// The result intent targets Goods or MakeSureActivity, depending on the
					// className extra given by the opening screen.
					if(flag.equals("GoodsOrder")){
						back = new Intent(MoreAddressActivity.this, Goods.class);
					}else if(flag.equals("MakeSure")){
						back = new Intent(MoreAddressActivity.this, MakeSureActivity.class);
					}
					back.putExtras(b);
					// Returns addressid and area2 with resultCode to the activity that started
					// this one.
					setResult(resultCode, back);
					finish();
				}
				break;
			default:
				break;
			}

		}

	}
}
