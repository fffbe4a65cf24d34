/*
 * Submits a registration through the "reg" call and reacts to the numeric success code in the
 * reply. doInBackground returns the raw reply or null; onPostExecute shows the server's message
 * for failure codes and, on success, moves to the login screen.
 */
package hl.uiservice;

import android.content.Intent;
import android.widget.Toast;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.view.i.LoginActivity;
import hl.view.i.RegisterActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @ClassName: RegisterAsyncTask 
* @Description: Register注册异步处理类
*
 */
public class RegisterAsyncTask extends BaseAsyncTask {
	RegisterActivity registerActivity;
	public RegisterAsyncTask(RegisterActivity registerActivity){
		this.registerActivity = registerActivity;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(Object result) {
		// A null reply, from a failed call, ends here silently with no message to the user.
		if (result!=null) {
            JSONObject obj;
            try {
                obj = new JSONObject(result.toString());
                String success = obj.get("success").toString();
                // success is read as text and then parsed, so both "1" and 1 in the JSON work;
                // codes other than -11, -2, -1, 0 and 1 fall through with no feedback.
                switch (Integer.parseInt(success)){
                    // For example a reply with success -2 toasts its msg text; the four failure
                    // cases behave the same and read msg only there, so a success reply needs no
                    // msg key.
                    case -11:
                        Toast.makeText(registerActivity, obj.get("msg").toString(), Toast.LENGTH_LONG).show();
                        break;
                    case -2:
                        Toast.makeText(registerActivity, obj.get("msg").toString(), Toast.LENGTH_LONG).show();
                        break;
                    case -1:
                        Toast.makeText(registerActivity, obj.get("msg").toString(), Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        Toast.makeText(registerActivity, obj.get("msg").toString(), Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(registerActivity, "注册成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setClass(registerActivity, LoginActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the task and
                        // closes the activities above it, which removes this register screen when
                        // it sits above that login.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        registerActivity.startActivity(intent);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
	}
	@Override
	protected Object doInBackground(Object... params) {
		AppResult model = null;
		String result = null;
		JsonObject param = (JsonObject) params[0];
		try {
			model = AppUrlReadUtil.getEnResult("reg", param);
			result =  model.getResult();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
