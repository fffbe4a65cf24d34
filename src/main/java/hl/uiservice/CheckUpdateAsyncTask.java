/*
 * Checks the server for a newer app version and offers to download it. doInBackground fetches
 * "CheckUpdate". onPostExecute takes the VersionModel entry from the reply, parses its version
 * string as a number and compares it with the installed version code from Common. A higher server
 * number opens an update dialog whose confirm button starts UploadAsyncTask; otherwise a "latest
 * version" dialog appears only when hint is true.
 */
package hl.uiservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hl.model.VersionModel;
import hl.tools.TimestampTypeAdapter;
import hl.view.i.LoadDialog;
import hl.view.update.Common;

import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateAsyncTask extends BaseAsyncTask {
    /**
     * When true, an up-to-date result is still reported with a dialog; when false, that case stays
     * silent.
     */
    private boolean hint = false;
    private Context activity;
    private Double m_newVerCode;
    private String m_newVerName;
    private String m_appNameStr;
    private LoadDialog dialog;

    public CheckUpdateAsyncTask(Context activity, boolean hint) {
        this.activity = activity;
        this.hint = hint;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            try {
                // The reply must be an object holding a VersionModel entry, whose text is then
                // parsed again by Gson.
                String version = new JSONObject(result.toString()).get("VersionModel").toString();

                Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
                        new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();

                VersionModel versionModel = gson.fromJson(version, VersionModel.class);
                m_newVerCode = Double.parseDouble(versionModel.getVersion());
                m_newVerName = versionModel.getVersionname();
                int vercode = Common.getVerCode(activity);
                // This compares a double with an int: server version "2.1" against installed code
                // 2 gives 2.1 > 2 and triggers the update, while "2.0" does not.
                if (m_newVerCode > vercode) {
                    doNewVersionUpdate();//更新新版本
                } else {
                    if (hint) {
                        notNewVersionDlgShow();//提示已经是新版本了
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // No parameters are sent, and the arguments passed to execute are ignored.
        AppResult result = AppUrlReadUtil.getResult("CheckUpdate");
        return result.getResult();
    }

    private void notNewVersionDlgShow() {
        String verName = Common.getVerName(activity);

        String str = "当前版本:" + verName + ",\n已是最新版,无需更新!";
        Dialog dialog = new AlertDialog.Builder(activity).setTitle("软件更新").setMessage(str)
                .setPositiveButton("确定", null).create();
        dialog.show();
    }

    private void doNewVersionUpdate() {
        String verName = Common.getVerName(activity);
        String str = "当前版本：" + verName + " ;发现新版本：" + m_newVerName
                + " 微太更多精彩等您体验,是否更新？";
        Dialog dialog = new AlertDialog.Builder(activity).setTitle("软件更新").setMessage(str)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        update();//更新
                    }
                }).setNegativeButton("暂不更新", null).create();
        dialog.show();
    }

    /**
     * Runs from the dialog's update button and passes an empty string to UploadAsyncTask.
     */
    void update() {
        UploadAsyncTask mt = new UploadAsyncTask(activity);
        mt.execute("");
    }
}
