/*
 * Checks an SMS verification code with the server's "validationmessage" call and, on success,
 * moves on to setting a new password. The server's msg is always toasted, and a success of "1"
 * opens PassWordActivity with the phone and code carried as extras. A null or empty reply does
 * nothing, and a malformed one is only printed.
 */
package hl.uiservice;

import android.content.Intent;
import android.widget.Toast;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.tools.StringUtil;
import hl.view.i.PassWordActivity;
import hl.view.i.VerificationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageIdentificationAsyncTask extends BaseAsyncTask {

	VerificationActivity verificationActivity;

	public MessageIdentificationAsyncTask(
			VerificationActivity registerActivity) {
		this.verificationActivity = registerActivity;
	}

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onPostExecute(Object result) {

		if (result != null) {

			String reply = result.toString();
			if (!StringUtil.isEmpty(reply)) {

				try {
					JSONObject obj = new JSONObject(reply);

					Toast.makeText(verificationActivity,
							obj.get("msg").toString(), Toast.LENGTH_LONG)
							.show();
					// Compared as text, so a numeric 1 and a string "1" both count as success.
					if("1".equals(obj.get("success").toString())){
						Intent intent = new Intent();
						intent.setClass(verificationActivity, PassWordActivity.class);
						// The extra key is spelled "phoneNmuber"; PassWordActivity must read the
						// same spelling.
						intent.putExtra("phoneNmuber", verificationActivity.getRecordPhone());
						intent.putExtra("verificationCode", verificationActivity.getVerificationCode());
						verificationActivity.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		AppResult model = null;
		JsonObject param = (JsonObject) params[0];
		String result = null;
		try {
			model = AppUrlReadUtil.getEnResult("validationmessage", param);
			result = model.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
