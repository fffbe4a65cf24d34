/*
 * Runs an Alipay payment for a PayOrder directly from the constructor. It builds an order string,
 * hands it to PayTask, and on success sends userid and payid through ModifyOrderStatusAsyncTask.
 * The activity passed in is used for PayTask, the toast, starting PaySuccessActivity and finishing
 * itself.
 */
package hl.tools;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import hl.main.MainActivity;
import hl.model.PayOrder;
import hl.uiservice.ModifyOrderStatusAsyncTask;
import hl.view.pay.PaySuccessActivity;

/**
 * Description: 支付宝付款<br/>
 * Pays the order as soon as it is created. A paid answer reports the payment to the server, then
 * the success screen takes PayActivity's place; an unpaid answer only shows a toast, so the user
 * stays on PayActivity and can pay again.
 */
public class PaymentUtil {

    private Activity context;
    private PayOrder payOrder;
    /** The payment id the server returned for this order ("pay"/"paymore"); always positive. */
    private int payid;

    public PaymentUtil(Activity context, PayOrder payOrder, int payid) {
        this.context = context;
        this.payOrder = payOrder;
        this.payid = payid;
        // Payment starts here, so simply constructing the object pays. Building two instances for
        // one order starts two payments.
        pay();
    }

    private void pay() {
        PayTask payTask = new PayTask(context);
        if (payTask.pay(getOrderInfo())) {
            paySuccess();
        } else {
            Toast.makeText(context, "付款未完成，请重新付款！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The status change is sent in the background; once the server has answered, the success
     * screen replaces PayActivity. The payment ends there, so the task's own answer, which would
     * open the order list as well, is not used.
     */
    private void paySuccess() {
        ModifyOrderStatusAsyncTask task = new ModifyOrderStatusAsyncTask(context) {
            @Override
            public void onPostExecute(Object result) {
                // This runs whatever result the server returns, so the success screen opens even
                // if the status update did not succeed.
                stopWaiting();
                Intent intent = new Intent(context, PaySuccessActivity.class);
                // A null payOrder yields an empty pay_money extra instead of the text "null".
                intent.putExtra("pay_money", payOrder == null ? "" : String.valueOf(payOrder.getMoney()));
                context.startActivity(intent);
                // Finishing the activity takes it off the back stack, so pressing back on the
                // success screen does not return to it.
                context.finish();
            }
        };
        JsonObject json = new JsonObject();
        // The same payid that went into the order string identifies the payment to the server.
        json.addProperty("userid", MainActivity.getUserid());
        json.addProperty("payid", payid);
        task.execute(json);
    }

    /**
     * 商品名、描述、金额与付款编号
     */
    private String getOrderInfo() {
        StringBuilder sb = new StringBuilder();
        // payid always comes first, so the string is never empty. For example, payid 7 with name
        // A, body B and money 9.90 gives payid=7&subject=A&body=B&total_fee=9.90.
        sb.append("payid=").append(payid);
        if (payOrder != null) {
            sb.append("&subject=").append(payOrder.getCommodityName());
            sb.append("&body=").append(payOrder.getDescription());
            sb.append("&total_fee=").append(payOrder.getMoney());
        }
        return sb.toString();
    }
}
