/*
 * Sends the "extendreceipt" request behind a loading dialog that cannot be dismissed by touching
 * outside it, and reports only a failed call; a non-null reply is not inspected.
 */
package hl.uiservice;

import android.app.Activity;
import android.widget.Toast;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.view.i.LoadDialog;

public class OvertimeAsyncTask extends BaseAsyncTask{
    private LoadDialog dialog;
    private Activity activity;

    public OvertimeAsyncTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        // onPostExecute dismisses this dialog, so it relies on onPreExecute having run first.
        dialog = new LoadDialog(activity, "正在加载");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onPostExecute(Object result) {
        dialog.dismiss();
        // result is null when the call threw or returned no result, since doInBackground catches
        // every exception.
        if (result == null) {
            Toast.makeText(activity, "网络连接不正常", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        JsonObject param = (JsonObject) params[0];
        String result = null;
        try {
            AppResult model = AppUrlReadUtil.getEnResult("extendreceipt", param);
            result = model.getResult();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
