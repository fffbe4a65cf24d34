/*
 * Fetches per-status order counts with the "getorderstatus" call and shows four of them in text
 * views reached through activity. doInBackground returns the raw reply string or null;
 * onPostExecute parses it and fills the views.
 */
package hl.uiservice;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.view.i.I;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:获取各状态订单的数量(待付款,待发货,待收货,待评价) <br/>
 */
public class OrderStatusAsyncTask extends BaseAsyncTask {

    
    private I activity;

    public OrderStatusAsyncTask(I activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            try {
                // Every count is parsed before any view is updated, so a missing key throws
                // JSONException and leaves all four views unchanged.
                JSONObject obj = new JSONObject(result.toString());
                int waitevaluatenum = Integer.parseInt(obj.get("waitevaluatenum").toString());
                int waitpaynum = Integer.parseInt(obj.get("waitpaynum").toString());
                int waitshipnum = Integer.parseInt(obj.get("waitshipnum").toString());
                int waitreceivenum = Integer.parseInt(obj.get("waitreceivenum").toString());
                int weitordernum=Integer.parseInt(obj.get("weitordernum").toString());
                // Appending "" makes setText receive a String; passing the int alone would pick
                // the overload that treats it as a string resource id.
                activity.getTv_user_wait_evaluate().setText(waitevaluatenum+"");
                activity.getTv_user_wait_payment().setText(waitpaynum+"");
                activity.getTv_user_wait_shipments().setText(waitshipnum+"");
                activity.getTv_user_wait_takegoods().setText(waitreceivenum+"");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected Object doInBackground(Object... params) {

        JsonObject param = (JsonObject) params[0];
        String result = null;
        try {
            // Any failure here, including a network error, leaves result null, which makes
            // onPostExecute skip the update entirely.
            AppResult model = AppUrlReadUtil.getEnResult("getorderstatus", param);
            result = model.getResult();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



}
