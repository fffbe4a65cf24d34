package hl.view.chat;

import android.app.Application;
import android.content.Context;
import android.text.SpannableString;

/**
 * 表情转换。应用没有附带表情对照表（assets 里只有 c.xml），所以没有可加载的内容，
 * 文字原样返回。
 */
public class FaceConversionUtil {

	private static FaceConversionUtil mFaceConversionUtil;

	private FaceConversionUtil() {
	}

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * Called once from the splash screen. There is no emoticon table to read, so this does nothing.
	 */
	public void getFileText(Application context) {
	}

	/**
	 * Returns the text as a SpannableString. With no emoticon table, no codes are replaced; null
	 * gives an empty string.
	 */
	public SpannableString getExpressionString(Context context, String str) {
		return new SpannableString(str == null ? "" : str);
	}
}
