/*
 * Form for asking a refund on one order. onCreate reads the order's extras and shows the paid
 * amount. commit checks the reason, parses the amount, keeps it above 0 and no higher than the
 * paid amount, then builds the JSON body and posts it. handleResult reads the reply and moves to
 * RefundListActivity on success, or shows the server message otherwise.
 */
package hl.view.i.indent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torratix.R;

import hl.main.BaseActivity;
import hl.main.MainActivity;
import hl.uiservice.AddRefundOderAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款：填写退款类型、原因、金额（元）和说明，提交到 addrefund 接口。
 * extras: sellerid long, oderid long, paidmoney double（元）
 */
public class RefundRequestActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * sellerid and orderid are passed through to the request unchanged.
	 */
	private long sellerid;
	private long orderid;
	private double paidmoney;
	private Spinner spinnerCase;
	private RadioGroup radioGroup;
	private EditText etRefundPrice, etRefundExplain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.refund_request_activity);
		Intent intent = getIntent();
		sellerid = intent.getLongExtra("sellerid", 0);
		// The extra key is spelled oderid, so callers must use that key.
		orderid = intent.getLongExtra("oderid", 0);
		// A missing amount defaults to 0, which makes every refund amount fail the range check in
		// commit.
		paidmoney = intent.getDoubleExtra("paidmoney", 0);

		findViewById(R.id.ll_refund_top_black).setOnClickListener(this);
		TextView tvPayPrice = (TextView) findViewById(R.id.refund_payPrice);
		tvPayPrice.setText("￥" + new DecimalFormat("0.00").format(paidmoney));
		spinnerCase = (Spinner) findViewById(R.id.refund_spinnerCase);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.spingarr, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCase.setAdapter(adapter);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		etRefundPrice = (EditText) findViewById(R.id.refund_refundPrice);
		etRefundExplain = (EditText) findViewById(R.id.refund_refundExplain);
		Button btnCommit = (Button) findViewById(R.id.refund_commit);
		btnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_refund_top_black:
			finish();
			break;
		case R.id.refund_commit:
			commit();
			break;
		}
	}

	/**
	 * Checks run in order, and the first failure shows its prompt and stops; nothing is sent until
	 * all of them pass.
	 */
	private void commit() {
		// 第一项是提示文字
		if (spinnerCase.getSelectedItemPosition() <= 0) {
			Toast.makeText(this, "请选择退款原因", Toast.LENGTH_SHORT).show();
			return;
		}
		double refundmoney;
		try {
			// Empty or non-numeric text throws NumberFormatException and is treated as no amount
			// entered.
			refundmoney = Double.parseDouble(etRefundPrice.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入退款金额", Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: with 59.90 paid, 59.90 and 0.01 pass, while 0 and 60 are rejected.
		if (refundmoney <= 0 || refundmoney > paidmoney) {
			Toast.makeText(this, "退款金额应大于0且不超过实付款", Toast.LENGTH_SHORT).show();
			return;
		}
		// 1 仅退款，2 退款退货
		int refundtype = radioGroup.getCheckedRadioButtonId() == R.id.radioTwo ? 2 : 1;

		// These are the fields the addrefund request carries; refundreason is the visible text of
		// the chosen spinner entry.
		JsonObject param = new JsonObject();
		param.addProperty("userid", MainActivity.getUserid());
		param.addProperty("orderid", orderid);
		param.addProperty("sellerid", sellerid);
		param.addProperty("refundtype", refundtype);
		param.addProperty("refundmoney", refundmoney);
		param.addProperty("refundreason", spinnerCase.getSelectedItem().toString());
		param.addProperty("refundexplain", etRefundExplain.getText().toString().trim());
		AddRefundOderAsyncTask.addRefundOder(this, param, "addrefund", new ResponseCallback() {
			@Override
			public void onFinish(String response) {
				handleResult(response);
			}

			@Override
			public void onError() {
				Toast.makeText(RefundRequestActivity.this, "网络连接不正常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 回复 {success, msg}：success 为 "true" 或 1 时成功，进入退款列表
	 */
	private void handleResult(String response) {
		// Stays the toast text whenever the reply cannot be read or carries no msg.
		String msg = "申请失败";
		try {
			JSONObject obj = AddRefundOderAsyncTask.handleData(response);
			String success = obj.optString("success");
			msg = obj.optString("msg", msg);
			// optString turns both a boolean true and a number 1 into the strings compared here.
			if ("true".equals(success) || "1".equals(success)) {
				Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, RefundListActivity.class));
				// Finishing keeps the back key from returning to the submitted form.
				finish();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
