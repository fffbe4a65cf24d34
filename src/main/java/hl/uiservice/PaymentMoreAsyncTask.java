/*
 * Creates one payment covering several orders through the "paymore" call. On a reply it passes the
 * payment id to PaymentUtil as the single-order task does; on a failed call it offers the user a
 * choice between leaving the screen and trying again.
 */
package hl.uiservice;

import android.app.Activity;
import android.util.Log;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.model.PayOrder;
import hl.tools.DialogUtil;
import hl.tools.PaymentUtil;
import hl.view.i.LoadDialog;
import hl.view.pay.PayActivity;

/**
 * Description:合单支付<br/>
 */
public class PaymentMoreAsyncTask extends BaseAsyncTask {

    private Activity context;
    private LoadDialog dialog;
    private PayOrder payOrder;

    public PaymentMoreAsyncTask(Activity context, PayOrder payOrder) {
        this.context = context;
        this.payOrder = payOrder;

    }

    @Override
    public void onPreExecute() {
        dialog = new LoadDialog(context, "正在加载");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            dialog.dismiss();
            // A positive id, for example "15", starts payment with payid 15; zero or below does
            // nothing further.
            int payid = Integer.parseInt(result.toString());
            if (payid>0) {
                new PaymentUtil(context, payOrder, payid);

            }
        } else {

            Log.e("paymentMoreAsynctask", "网络连接失败");
            dialog.dismiss();
            // Back finishes the hosting activity; retry casts it to PayActivity and calls
            // payMoney, so this task must be created with a PayActivity for the retry button to
            // work.
            DialogUtil.hintNetworkDialog(context, new DialogUtil.OnClickBackListener() {
                @Override
                public void onClickBack() {
                    context.finish();
                }
            }, new DialogUtil.OnClickReTryListener() {
                @Override
                public void onClickReTry() {
                    ((PayActivity)context).payMoney();
                }
            });

        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        JsonObject param = (JsonObject) params[0];
        AppResult model = null;
        try {
            Log.e("paymentMoreAsynctask", "1111111111");
            model = AppUrlReadUtil.getEnResult("paymore", param);
            Log.e("paymentMoreAsynctask", "2222222222");
        } catch (Exception e) {

            e.printStackTrace();
            // Returning null on any exception is what sends onPostExecute to the retry dialog
            // instead of PaymentUtil.
            return null;
        }
        return model.getResult();
    }

}
