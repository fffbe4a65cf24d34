/*
 * Turns emoticon codes in text into images. getFileText reads an asset table once and fills a map
 * from each code to a drawable id. getExpressionString then finds every bracketed run in a string
 * and spans each code the map knows with its image. The map lives in a lazily created single
 * instance, so the table must be loaded before text is converted, or every code stays plain text.
 */
package hl.view.chat;

import android.app.Application;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换。表情对照表是 assets/face.txt，每行一个表情：代码和它的图片名（R.drawable 的 f###），以逗号分开。
 */
public class FaceConversionUtil {

	private static FaceConversionUtil mFaceConversionUtil;
	// 表情代码 -> 图片的资源 id
	private Map<String, Integer> emojiMap = new HashMap<String, Integer>();

	private FaceConversionUtil() {
	}

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * Called once from the splash screen: reads the emoticon table.
	 */
	public void getFileText(Application context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("face.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A line without a comma makes face[1] throw; the catch below then ends the load,
				// keeping the lines read before it.
				String[] face = line.split(",");
				// A later line with the same code replaces the earlier id.
				emojiMap.put(face[0], context.getResources().getIdentifier(
						face[1], "drawable", context.getPackageName()));
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the text as a SpannableString with the image of each code from the table on the
	 * code; other [..] text stays as it is. null gives an empty string.
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		// Matches an opening bracket, one or more characters that are not brackets, and a closing
		// bracket: "[x][y]" gives two matches, and "[[x]" matches only "[x]".
		Matcher m = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(spannableString);
		while (m.find()) {
			Integer resId = emojiMap.get(m.group());
			if (resId != null) {
				spannableString.setSpan(new ImageSpan(context, resId), m.start(),
						m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
