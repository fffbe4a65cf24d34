/*
 * Toggles a goods item's collected state on the server and updates its attention icon to match. It
 * can be built from either a goods detail fragment or a SKU screen, and the first non-null one
 * supplies the context and icon. A loading dialog is shown before the request, the JsonObject
 * passed to execute is posted to "addattention", and the dialog is dismissed before the reply is
 * read.
 */
package hl.uiservice;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;
import com.torratix.R;

import hl.view.goods.GoodsSKU;
import hl.view.goods.GoodsShowFragment;
import hl.view.i.LoadDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品添加收藏
 *
 */
public class AddattentionAsyncTask extends BaseAsyncTask {

    private Context context;
    private ImageView imageView;
    private LoadDialog dialog;

    public AddattentionAsyncTask(GoodsShowFragment goodsShow, GoodsSKU goodsSKU) {
        // goodsShow takes priority; if it is null, goodsSKU must be non-null or the constructor
        // throws NullPointerException.
        if (goodsShow != null) {    //當goodsShow不為空時
            context = goodsShow.getActivity();
            imageView = goodsShow.getAttention();    //獲取控制類中關注按鈕屬性設置
        } else {    //當goodsShow為空時，goodsSKU不為空
            context = goodsSKU.getActivity();
            imageView = goodsSKU.getAttention();
        }
    }

    @Override
    public void onPreExecute() {
        dialog = new LoadDialog(context, "正在加载");
        // Touching outside does not close the dialog, so it stays up until onPostExecute dismisses
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onPostExecute(Object result) {
        dialog.dismiss();
        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result.toString());
                Toast.makeText(context, obj.get("msg").toString(), Toast.LENGTH_LONG).show();
                //當success為“1”時設為已收藏圖標，為“2”時恢復未收藏圖標
                if ("1".equals(obj.get("success").toString())) {
                    imageView.setBackgroundResource(R.drawable.goods_attentioned);
                } else if ("2".equals(obj.get("success").toString())) {
                    imageView.setBackgroundResource(R.drawable.goods_attention);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null result comes from doInBackground when the request throws, and is reported as
            // a network error.
            Toast.makeText(context, "网络连接不正常", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        String result = null;
        JsonObject param = (JsonObject) params[0];
        try {
            result = AppUrlReadUtil.getEnResult("addattention", param)
                    .getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
