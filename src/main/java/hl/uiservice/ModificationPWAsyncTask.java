/*
 * Sets a new password through the server's "changepwdbymsg" call and toasts the server's msg. On a
 * success of "1" it returns to the login screen; a null, empty or malformed reply shows nothing.
 */
package hl.uiservice;

import android.content.Intent;
import android.widget.Toast;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.tools.StringUtil;
import hl.view.i.LoginActivity;
import hl.view.i.PassWordActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ModificationPWAsyncTask extends BaseAsyncTask {

	PassWordActivity passWordActivity;

	public ModificationPWAsyncTask(PassWordActivity passWordActivity) {
		this.passWordActivity = passWordActivity;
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
					JSONObject obj=new JSONObject(reply);
					Toast.makeText(passWordActivity, obj.get("msg").toString(), Toast.LENGTH_LONG).show();
					if("1".equals(obj.get("success").toString())){
						Intent intent = new Intent();
						intent.setClass(passWordActivity, LoginActivity.class);
						// With FLAG_ACTIVITY_CLEAR_TOP, a LoginActivity already in the back stack
						// is brought forward and the screens above it, such as the verification
						// and password screens, are closed.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						passWordActivity.startActivity(intent);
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
			 
			model = AppUrlReadUtil.getEnResult("changepwdbymsg", param);
			result = model.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
