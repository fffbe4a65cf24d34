/*
 * Sends a JsonObject through AppUrlReadUtil.getEnResult with the key "testuserid" and returns the
 * long result, or 0 when anything in the call throws. onPostExecute parses that value into a
 * local.
 */
package hl.uiservice;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.main.MainActivity;

/**事例*/
public class UserAsyncTask extends BaseAsyncTask {

    MainActivity main;

    public UserAsyncTask(MainActivity main) {
        this.main = main;
    }

    @Override
    public void onPreExecute() {
    }
    @Override
    public void onPostExecute(Object result) {
        long userId = Integer.parseInt(result.toString());
    }
    @Override
    protected Object doInBackground(Object... params) {
        Number result = 0;
        try {
            AppResult appResult;
            // params[0] must be a JsonObject; any other type throws ClassCastException, which the
            // catch turns into 0.
            appResult = AppUrlReadUtil.getEnResult("testuserid", ((JsonObject)params[0]));
            result = appResult.getLongResult();
        }catch (Exception e){
            // 请求失败时返回0
            result = 0;
        }
        return result;
    }
}
