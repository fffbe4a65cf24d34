/*
 * Builds the user home tab. It inflates the layout, binds its views, and sends every click through
 * one onClick switch. Login state comes from MainActivity's static getIsLogin. When logged in,
 * showData hands this fragment and the user id to an order-status async task, and four public
 * getters expose the order-count views. onResume refreshes the header from "UserInfo" preferences
 * and reloads counts each time the tab returns; onStart recomputes the cache-size label. The
 * order, address and message entries send a guest to LoginActivity instead of their target.
 */
package hl.view.i;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torratix.R;

import hl.main.BackFragment;
import hl.main.MainActivity;
import hl.tools.UmengShareUtils;
import hl.uiservice.CheckUpdateAsyncTask;
import hl.uiservice.OrderStatusAsyncTask;
import hl.view.chat.LatelyMessageActivity;
import hl.view.goods.AddressManageActivity;
import hl.view.i.indent.IndentActivity;
import hl.view.tools.CircleView;
import hl.view.tools.DataCleanManager;
import hl.view.tools.ImageLoaderHelper;

public class I extends BackFragment implements OnClickListener{
	
	public static String chattingFriend = "";
	/**
	 * showNum hides the badge when this is zero or negative; for example, 3 shows "3" in white on
	 * red.
	 */
	public int sum_message = 0;
    
	private RelativeLayout rlUserIndent,rlAddress,rl_user_message;
	private LinearLayout llUserWaitPayment, llUserWaitShipments, llUserWaitTakegoods;
	private LinearLayout llUserWaitEvaluate, ll_user_refund;
	private RelativeLayout rl_user_share;
	private TextView tvUserLogin,tv_user_register,tvUserNickname;
	private TextView tv_user_wait_payment,tv_user_wait_shipments, tv_user_wait_takegoods, tv_user_wait_evaluate;
	private RoundImageView ivUserHeadPhoto;
	private CircleView user_cv_sum;
	private RelativeLayout rlCheckNewersions,rlCleanCache,rlAbout;
	private UmengShareUtils umengShareUtils;
	private MainActivity activity;
	private TextView tvCacheSize;
	private ProgressDialog m_progressDlg;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View mineLayout = inflater.inflate(R.layout.user_homepage,container,false);
		// The fragment requires a MainActivity host, since any other activity makes this cast
		// throw ClassCastException.
		activity = (MainActivity) getActivity();
		initView(mineLayout);
		setListener(mineLayout);
		// Sets the counters once at creation: a logged-in user gets a fetch, and a guest gets
		// zeros.
		if(MainActivity.getIsLogin()){
			showData();
		}else{
			cleanData();
		}
		return mineLayout;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
       // Forwards activity results to the share helper built by the share entry, so its sign-in
       // flow can finish.
       umengShareUtils.authSSO(requestCode, resultCode, data);
	}
	
	private void initView(View mineLayout) {
		tvCacheSize = (TextView) mineLayout.findViewById(R.id.tvCacheSize);
		tvUserLogin = (TextView) mineLayout.findViewById(R.id.tv_user_login);
		ivUserHeadPhoto = (RoundImageView) mineLayout.findViewById(R.id.iv_user_head_photo);
		rlUserIndent = (RelativeLayout) mineLayout.findViewById(R.id.rl_user_indent);
		rl_user_share = (RelativeLayout) mineLayout.findViewById(R.id.rl_user_share);
		rlAddress = (RelativeLayout) mineLayout.findViewById(R.id.rlAddress);
		tvUserNickname = (TextView) mineLayout.findViewById(R.id.tv_user_nickname);
		llUserWaitPayment = (LinearLayout) mineLayout.findViewById(R.id.ll_user_wait_payment);
		llUserWaitShipments = (LinearLayout) mineLayout.findViewById(R.id.ll_user_wait_shipments);
		llUserWaitTakegoods = (LinearLayout) mineLayout.findViewById(R.id.ll_user_wait_takegoods);
		llUserWaitEvaluate = (LinearLayout) mineLayout.findViewById(R.id.ll_user_wait_evaluate);
		ll_user_refund = (LinearLayout) mineLayout.findViewById(R.id.ll_user_refund);
		rl_user_message = (RelativeLayout) mineLayout.findViewById(R.id.rl_user_message);
		rlCheckNewersions = (RelativeLayout) mineLayout.findViewById(R.id.rlCheckNewersions);
		rlCleanCache = (RelativeLayout) mineLayout.findViewById(R.id.rlCleanCache);
		rlAbout = (RelativeLayout) mineLayout.findViewById(R.id.rlAbout);
		tv_user_wait_payment = (TextView) mineLayout.findViewById(R.id.tv_user_wait_payment);
		tv_user_wait_shipments = (TextView) mineLayout.findViewById(R.id.tv_user_wait_shipments);
		tv_user_wait_takegoods = (TextView) mineLayout.findViewById(R.id.tv_user_wait_takegoods);
		tv_user_wait_evaluate = (TextView) mineLayout.findViewById(R.id.tv_user_wait_evaluate);
		tv_user_register = (TextView) mineLayout.findViewById(R.id.tv_user_register);
		user_cv_sum = (CircleView) mineLayout.findViewById(R.id.user_cv_sum);
		
		
		// The dialog is configured as a horizontal bar with a determinate percentage rather than a
		// spinner.
		m_progressDlg = new ProgressDialog(getActivity());
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIndeterminate(false);
	}
	
	@Override
	public void onStart() {
		try {
			// The size is recomputed on every start, so the label reflects clearing done
			// elsewhere. Any exception while measuring leaves the previous label unchanged.
			String size = DataCleanManager.getTotalCacheSize(getActivity());
			tvCacheSize.setText("清理缓存("+size+")");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStart();
	}
	
	private void setListener(View mineLayout) {
		tvUserLogin.setOnClickListener(this);
		tvUserNickname.setOnClickListener(this);
		ivUserHeadPhoto.setOnClickListener(this);
		rlUserIndent.setOnClickListener(this);
		rl_user_share.setOnClickListener(this);
		llUserWaitPayment.setOnClickListener(this);
		llUserWaitShipments.setOnClickListener(this);
		llUserWaitTakegoods.setOnClickListener(this);
		llUserWaitEvaluate.setOnClickListener(this);
		ll_user_refund.setOnClickListener(this);
		tv_user_register.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		rl_user_message.setOnClickListener(this);
		rlCheckNewersions.setOnClickListener(this);
		rlCleanCache.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
	}
	
	public void showData(){
		// The task receives this fragment plus a JSON object whose "userid" property holds the
		// current static user id.
		OrderStatusAsyncTask otask = new OrderStatusAsyncTask(I.this);
		JsonObject param = new JsonObject();
		param.addProperty("userid", MainActivity.getUserid());
        otask.execute(param);
	}
	
	
	private void cleanData(){
		// Guests see "0" in all four counters rather than numbers left from a previous session.
		tv_user_wait_payment.setText("0");
		tv_user_wait_shipments.setText("0");
		tv_user_wait_takegoods.setText("0");
		tv_user_wait_evaluate.setText("0");
	}
	
	public void onClick(View v) {
		// One Intent is made per click, and a case only gives it a target when it starts an
		// activity. The share, update and cache cases never use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_user_head_photo:
		case R.id.tv_user_nickname:
		case R.id.tv_user_login:
			// The header acts as a toggle: when logged in it opens the logout screen, otherwise
			// the login screen.
			if(MainActivity.getIsLogin()){
				intent.setClass(getActivity(),ExitLoginActivity.class);
				startActivity(intent);
			}else{
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_user_register:
			intent.setClass(getActivity(),RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_user_wait_payment:
			if (MainActivity.getIsLogin()) {
				intent.setClass(getActivity(), IndentActivity.class);
				// Each order entry passes its own Indent_status code: 0 for wait-payment, 1
				// wait-shipments, 2 wait-takegoods, 4 wait-evaluate, and 9 for both refund and the
				// full order list below.
				intent.putExtra("Indent_status", 0);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ll_user_wait_shipments:
			if (MainActivity.getIsLogin()) {
				intent.setClass(getActivity(), IndentActivity.class);
				intent.putExtra("Indent_status", 1);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ll_user_wait_takegoods:
			if (MainActivity.getIsLogin()) {
				intent.setClass(getActivity(), IndentActivity.class);
				intent.putExtra("Indent_status", 2);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ll_user_wait_evaluate:
			if (MainActivity.getIsLogin()) {
				intent.setClass(getActivity(), IndentActivity.class);
				intent.putExtra("Indent_status", 4);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ll_user_refund:
			if (MainActivity.getIsLogin()) {
				intent.setClass(getActivity(), IndentActivity.class);
				intent.putExtra("Indent_status", 9);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
			}
			startActivity(intent);
			
			break;
		case R.id.rl_user_indent:
			if (MainActivity.getIsLogin()) {
				intent.setClass(getActivity(), IndentActivity.class);
				intent.putExtra("Indent_status", 9);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.rl_user_share:
			String url = "http://www.shop.example/";
			// A new share helper is built on each tap and kept in the field so onActivityResult
			// can forward results to it.
			umengShareUtils = new UmengShareUtils(activity, "【示例商城】热卖中", "示例商城", url, null, 1);
			umengShareUtils.share();
			break;
		case R.id.rlAddress:
			if (MainActivity.getIsLogin()) {
				intent.setClass(getActivity(), AddressManageActivity.class);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.rl_user_message:
			if (MainActivity.getIsLogin()) {
				intent.setClass(getActivity(), LatelyMessageActivity.class);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.rlCheckNewersions:
			// Starts a fresh update-check task on every tap, with the current activity as its
			// context.
			CheckUpdateAsyncTask mt = new CheckUpdateAsyncTask(getActivity(), true);
			mt.execute("");
			break;
		case R.id.rlCleanCache:
			// Emptiness is judged by comparing the label with the exact text written after a
			// clear. After one successful clean the label becomes "清理缓存(0.00K)", so a second tap
			// shows the "cache empty" toast until onStart recomputes the size.
			if(!tvCacheSize.getText().toString().equals("清理缓存(0.00K)")){
				ImageLoaderHelper.getInstance().cleanCache();
				Toast.makeText(getActivity(), "缓存清理成功！", Toast.LENGTH_SHORT).show();
				tvCacheSize.setText("清理缓存(0.00K)");
				
			}else{
				Toast.makeText(getActivity(), "缓存为空，无需清理！", Toast.LENGTH_SHORT).show();
			}
			break;
			
			case R.id.rlAbout:
				intent.setClass(getActivity(), About.class);
				startActivity(intent);
				break;
			

		default:
			break;
		}

	}
	public void isUser(){
		// Name, signature and photo are read from "UserInfo" with null defaults when a key is
		// missing.
		SharedPreferences sp = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		if (MainActivity.getIsLogin()) {
			String userName = sp.getString("userName", null);
			String itsay = sp.getString("itsay", null);
			String userPhoto = sp.getString("userPhoto",null);
			tvUserNickname.setText(itsay);
			tvUserLogin.setText(userName);
			// The register link is hidden while logged in and shown again for guests.
			tv_user_register.setVisibility(View.GONE);
			ImageLoaderHelper.getInstance().setImage(ivUserHeadPhoto, userPhoto);
		} else {
			tvUserNickname.setText("您还尚未登录");
			tvUserLogin.setText("点击登录");
			tv_user_register.setVisibility(View.VISIBLE);
		}
	}
	public TextView getTv_user_wait_payment() {
		return tv_user_wait_payment;
	}

	public TextView getTv_user_wait_shipments() {
		return tv_user_wait_shipments;
	}

	public TextView getTv_user_wait_takegoods() {
		return tv_user_wait_takegoods;
	}

	public TextView getTv_user_wait_evaluate() {
		return tv_user_wait_evaluate;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume updates the header and counts after returning from the login
		// or logout screens.
		isUser();
		if(MainActivity.getIsLogin()){
			showData();
		}
	}
	
	ServiceConnection conn = new ServiceConnection() {
		
		public void onServiceDisconnected(ComponentName name) {
		}
		
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	private void showNum() {
		// Any value of zero or less hides the badge entirely instead of showing "0".
		if (sum_message <= 0) {
			user_cv_sum.setVisibility(View.GONE);
		} else {
			user_cv_sum.setVisibility(View.VISIBLE);
			user_cv_sum.setText(sum_message + "");
			user_cv_sum.setBackgroundColor(Color.RED);
			user_cv_sum.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Calls the inherited exitApp and returns true, so the back press counts as handled here.
	 */
	public boolean onBackPressed() {
		exitApp();
		return true;
	}
}
