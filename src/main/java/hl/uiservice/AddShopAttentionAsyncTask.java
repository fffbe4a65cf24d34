/*
 * Adds a store to the user's collection in the background and marks the store page as collected on
 * success. The constructor takes the Store screen and keeps its context, collect icon and label.
 * execute must receive a Gson JsonObject as its first argument, which doInBackground posts to
 * "addshopattention". onPostExecute shows the server's msg and, only when success is "1", changes
 * the icon, text and colour.
 */
package hl.uiservice;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;
import com.torratix.R;

import hl.view.store.Store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺添加收藏
 */
public class AddShopAttentionAsyncTask extends BaseAsyncTask{

    private Context context;
    private ImageView imageView;
    private TextView tvColletcion;
    public AddShopAttentionAsyncTask(Store store) {
        context = store;
        imageView=store.getStore_shopattention();
        tvColletcion=store.getStore_shopattentionTextView();
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(Object result) {
        // A null result, which doInBackground returns when the request throws, shows nothing at
        // all.
        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result.toString());
                Toast.makeText(context, obj.get("msg").toString(), Toast.LENGTH_LONG).show();
                if ("1".equals(obj.get("success").toString())) {
                    imageView.setBackgroundResource(R.drawable.user_collect);
                    tvColletcion.setText("已收藏");
                    tvColletcion.setTextColor(Color.RED);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        String result = null;
        // The cast fails unless the first execute argument is a JsonObject.
        JsonObject param = (JsonObject) params[0];
        try {
            result = AppUrlReadUtil.getEnResult("addshopattention", param)
                    .getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
