/*
 * Creates a payment for a single order through the "pay" call while a loading dialog is shown,
 * then hands the returned payment id and payOrder to PaymentUtil.
 */
package hl.uiservice;

import android.app.Activity;
import android.widget.Toast;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.model.PayOrder;
import hl.tools.PaymentUtil;
import hl.view.i.LoadDialog;

/**
 * Description: 付款控制类<br/>
 */
public class PaymentAsyncTask extends BaseAsyncTask {

    private Activity context;
    private LoadDialog dialog;
    private PayOrder payOrder;

    public PaymentAsyncTask(Activity context, PayOrder payOrder) {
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
        // The dialog is closed before the reply is examined, so it goes away on every outcome.
        dialog.dismiss();
        if (result != null) {
            // The reply must be a plain integer string; for example "42" starts PaymentUtil with
            // payid 42, while "0" or a negative value ends the task without any message.
            int payid = Integer.parseInt(result.toString());
            if (payid > 0) {
                new PaymentUtil(context, payOrder, payid);
            }
        } else {
            Toast.makeText(context, "网络连接不正常", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        JsonObject param = (JsonObject) params[0];
        String result = null;
        try {
            AppResult model = AppUrlReadUtil.getEnResult("pay", param);
            result = model.getResult();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
