/*
 * Builds one plain-text share from a title, content and link and hands it to the system chooser.
 * share() joins the non-empty parts line by line and also sets the title as the subject. authSSO
 * stays, so callers can forward activity results without checking anything.
 */
package hl.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Description: 分享<br/>
 * Offers the title, content and link to any app that accepts shared text. imageUrl and type are
 * taken for the callers' sake; a text share carries no image.
 */
public class UmengShareUtils {

    private Activity activity;
    private String title;
    private String content;
    private String targetUrl;

    /**
     * @param imageUrl picture of the shared goods or shop, may be null
     * @param type     0 goods or shop, 1 mall home, 2 农林水特, 3 机材行
     */
    public UmengShareUtils(Activity activity, String title, String content, String targetUrl,
            String imageUrl, int type) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }

    /**
     * 打开分享选择框
     */
    public void share() {
        // For example, title T, empty content and link L give "T\nL": an empty part adds no blank
        // line.
        StringBuilder text = new StringBuilder();
        appendLine(text, title);
        appendLine(text, content);
        appendLine(text, targetUrl);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            // A chooser is always shown, even when only one app matches. If no app accepts text,
            // the start throws and a toast is shown instead of a crash.
            activity.startActivity(Intent.createChooser(intent, "分享到"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以分享的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callers pass on every activity result here. A text share needs no login, so there is
     * nothing to handle.
     */
    public void authSSO(int requestCode, int resultCode, Intent data) {
    }

    private static void appendLine(StringBuilder sb, String line) {
        // TextUtils.isEmpty treats null and "" alike, so missing parts are skipped.
        if (TextUtils.isEmpty(line)) {
            return;
        }
        // A newline goes only between parts, never before the first part or after the last.
        if (sb.length() > 0) {
            sb.append("\n");
        }
        sb.append(line);
    }
}
