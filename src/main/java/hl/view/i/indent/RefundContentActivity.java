/*
 * Loads one refund record from the server and shows a fragment matching its status inside
 * refund_state_content. onCreate reads the refund id from the intent, and getData then sends a
 * refundmodel request. The reply is parsed with Gson into a RefundOder and handed through handler,
 * which calls showFragment on the activity's thread. The logistics fragment reports its input back
 * through the Commite callback, which posts the delivery number and image in an updatereturn
 * request.
 */
package hl.view.i.indent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torratix.R;

import hl.main.BaseFragmentActivity;
import hl.model.RefundOder;
import hl.uiservice.AddRefundOderAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.i.indent.refundfragment.RefundCommitLogistics;
import hl.view.i.indent.refundfragment.RefundCommitState;
import hl.view.i.indent.refundfragment.RefundRefuseFragment;
import hl.view.i.indent.refundfragment.RefundSucceedFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款详情的activity
 *
 */
public class RefundContentActivity extends BaseFragmentActivity implements View.OnClickListener,RefundCommitLogistics.Commite{
	private LinearLayout ll_indent_particulars_black;
	private FrameLayout refund_state_content;
	private FragmentManager fm;
	private FragmentTransaction ft;

	/**
	 * Each fragment is created and added once and kept in these fields, so later calls to
	 * showFragment reuse it.
	 */
	private RefundRefuseFragment refuseFragment;  //拒绝的
	private RefundCommitLogistics commitLogistics;  //申请成功/上传快递图成功 的
	private RefundSucceedFragment succeedFragment;  //退款成功 的
	private RefundCommitState commitState;  //申请中、退款（无退货）申请的
	
	private Gson gson=new Gson();  //转换为类
	private RefundOder refundOder;
	private int refundid;
	private String returndelivery;  //物流单号
	private JSONObject obj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//除去顶部的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.refundcontent_mainactivity);
		
		// A missing extra leaves the id at -1, which is still sent to the server.
		refundid = getIntent().getIntExtra("refundid", -1);
		initView();    //获取控件
		getData();  //获取接口数据
		initEvent();   //控件添加监听事件
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		ll_indent_particulars_black=(LinearLayout) findViewById(R.id.ll_indent_particulars_black);
		refund_state_content=(FrameLayout) findViewById(R.id.refund_state_content);
	}
	/**
	 * 根据退款状态显示对应的fragment
	 * @param refundOder
	 */
	public void showFragment(RefundOder refundOder){
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// Status 0 shows the refusal fragment, 1 and 6 share RefundCommitState, 2 and 4 share
		// RefundCommitLogistics, and 3 shows the success fragment. Status 5 or any other value
		// adds nothing, so only an empty transaction is committed.
		switch (refundOder.getRefundstatus()) {
		case 0:
			if (refuseFragment == null) {
				refuseFragment = new RefundRefuseFragment();
				Bundle bundle=new Bundle();
				bundle.putSerializable("refundOder", refundOder);
				refuseFragment.setArguments(bundle);
				ft.add(R.id.refund_state_content, refuseFragment);
			}else {
				// A fragment added earlier has onStart called directly instead of being
				// re-created, and it keeps the arguments from its first creation.
				refuseFragment.onStart();
			}
			ft.show(refuseFragment);
			break;
		case 1:
			if (commitState == null) {
				commitState = new RefundCommitState();
				Bundle bundle=new Bundle();
				bundle.putSerializable("refundOder", refundOder);
				commitState.setArguments(bundle);
				ft.add(R.id.refund_state_content, commitState);
			}else {
				commitState.onStart();
			}
			ft.show(commitState);
			break;
		case 2:
			if (commitLogistics == null) {
				commitLogistics = new RefundCommitLogistics();
				// Registers this activity as the fragment's Commite, so the fragment's submission
				// reaches commite.
				commitLogistics.setCommite(this);
				Bundle bundle=new Bundle();
				bundle.putSerializable("refundOder", refundOder);
				// The state argument is fixed when the fragment is first built; if the status
				// later changes between 2 and 4, the existing fragment keeps the first value.
				bundle.putInt("state", 2);
				commitLogistics.setArguments(bundle);
				ft.add(R.id.refund_state_content, commitLogistics);
			}else {
				commitLogistics.onStart();
			}
			ft.show(commitLogistics);
			break;
		case 3:
			if (succeedFragment == null) {
				succeedFragment = new RefundSucceedFragment();
				Bundle bundle=new Bundle();
				bundle.putSerializable("refundOder", refundOder);
				succeedFragment.setArguments(bundle);
				ft.add(R.id.refund_state_content, succeedFragment);
			}else {
				// Unlike the other cases, a reused success fragment is only shown, without a call
				// to onStart.
				ft.show(succeedFragment);
			}
			break;
		case 4:
			if (commitLogistics == null) {
				commitLogistics = new RefundCommitLogistics();
				commitLogistics.setCommite(this);
				Bundle bundle=new Bundle();
				bundle.putSerializable("refundOder", refundOder);
				bundle.putInt("state", 4);
				commitLogistics.setArguments(bundle);
				ft.add(R.id.refund_state_content, commitLogistics);
			}else {
				commitLogistics.onStart();
			}
			ft.show(commitLogistics);
			break;
		case 6:
			if (commitState == null) {
				commitState = new RefundCommitState();
				Bundle bundle=new Bundle();
				bundle.putSerializable("refundOder", refundOder);
				commitState.setArguments(bundle);
				ft.add(R.id.refund_state_content, commitState);
			}else {
				commitState.onStart();
			}
			ft.show(commitState);
			break;
		}
		// commitAllowingStateLoss lets the commit go through even after the activity has saved its
		// state, which can happen because showFragment runs whenever the network reply arrives.
		ft.commitAllowingStateLoss();
    }

	
	/**
	 * 初始化事件
	 */
	private void initEvent() {
		ll_indent_particulars_black.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.ll_indent_particulars_black:   //点击退出activity
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 在主线程中根据获取到的退款数据更新界面
	 */    
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the parsed RefundOder from getData.
			switch (msg.what) {
			case 1:
				refundOder=(RefundOder) msg.obj;
				showFragment(refundOder);    //替换fragment
				break;
			}
		}     
	};
	public  void  getData(){
		JsonObject param=new JsonObject();  //传递过去的参数
		param.addProperty("refundid", refundid);  //退货id
		AddRefundOderAsyncTask.addRefundOder(this, param, "refundmodel", new ResponseCallback(){

			@Override
			public void onFinish(String response) {

				try {
					// Any exception from parsing or from Gson is caught and only printed, so no
					// fragment appears and the content area stays empty.
					obj = AddRefundOderAsyncTask.handleData(response);
					String objString=obj.toString();
					Log.d("获取refundmodel", objString);
					refundOder=gson.fromJson(objString, RefundOder.class);
					Message msg =handler.obtainMessage();
					
					msg.what = 1;
					msg.obj = refundOder;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}

			@Override
			public void onError() {
				Log.d("获取refundmodel","错误");
				
			}
			
		});
	}

    /**
     * 接口提交
     */
	@Override
	public void commite(Long refundid, String returndelivery,String returndimage) {
		// An empty delivery number only shows a prompt. returndelivery is compared with equals, so
		// it must not be null. The image value is sent as returndphotos without any check.
		if (!returndelivery.equals("")) {
		Toast.makeText(this, refundid+"/"+returndelivery, Toast.LENGTH_LONG).show();
	
		JsonObject param=new JsonObject();
		param.addProperty("refundid", refundid);
		param.addProperty("returndelivery", returndelivery);
		param.addProperty("returndphotos", returndimage);
		AddRefundOderAsyncTask.addRefundOder(this, param, "updatereturn", new ResponseCallback(){

			@Override
			public void onFinish(String response) {
				try {
					// The reply is only logged; the displayed fragment is not refreshed after
					// submitting.
					JSONObject obj = AddRefundOderAsyncTask.handleData(response);
					Log.d("上传物流",obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Log.d("上传物流","erro");
				}
			}

			@Override
			public void onError() {
				
			}
			
		});
		}else
			Toast.makeText(this, "请输入物流订单号", Toast.LENGTH_SHORT).show();
	}
}
