/*
 * Asks the server to remind the seller to ship an order through the "reminddelivery" call and
 * shows the server's msg text as a toast. No loading dialog is shown, and a failed call gives the
 * user no message.
 */
package hl.uiservice;

import android.content.Context;
import android.widget.Toast;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:提醒发货 <br/>
 */
public class ReminddeliveryAsyncTask extends BaseAsyncTask{
    private Context activity;

    public ReminddeliveryAsyncTask(Context activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(Object result) {
        if (result!=null) {
            JSONObject obj;
            try {
                obj = new JSONObject(result.toString());
                // A reply without msg throws JSONException, which is caught, so nothing is shown.
                String msg = obj.get("msg").toString();

                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] must be the JsonObject of request fields; the caller decides its content.
        JsonObject param = (JsonObject) params[0];
        String result= null;
        try {
            AppResult model = AppUrlReadUtil.getEnResult("reminddelivery", param);
            result =  model.getResult();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
