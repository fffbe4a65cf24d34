/*
 * Makes chosen substrings of the text given in XML clickable, colors them, and reports a tap by
 * the substring's index in the attribute list. The spans are applied once, in the attribute
 * constructor, so text set later from code carries none, and the code-only constructor adds no
 * spans at all.
 */
package hl.view.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torratix.R;

/**
 * 带可点击文字的TextView
 * <p>
 * Attribute AutoLinkStyleTextView_text_value lists the clickable parts of the text, separated by
 * commas. The first occurrence of each part is drawn in AutoLinkStyleTextView_default_color
 * (underlined when AutoLinkStyleTextView_has_under_line is true), and a tap on it reports the
 * part's index in that list.
 */
public class AutoLinkStyleTextView extends TextView {

	/**
	 * Receives the index of the tapped part.
	 */
	public interface ClickCallBack {
		public void onClick(int position);
	}

	private ClickCallBack mClickCallBack;

	public AutoLinkStyleTextView(Context context) {
		super(context);
	}

	public AutoLinkStyleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attributes are read and then recycled; the color defaults to blue and the underline
		// to true.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoLinkStyleTextView);
		String values = a.getString(R.styleable.AutoLinkStyleTextView_AutoLinkStyleTextView_text_value);
		int color = a.getColor(R.styleable.AutoLinkStyleTextView_AutoLinkStyleTextView_default_color, Color.BLUE);
		boolean underLine = a.getBoolean(R.styleable.AutoLinkStyleTextView_AutoLinkStyleTextView_has_under_line, true);
		a.recycle();
		// Without the attribute the text stays plain and no movement method is set.
		if (!TextUtils.isEmpty(values)) {
			applySpans(values.split(","), color, underLine);
		}
	}

	public void setOnClickCallBack(ClickCallBack clickCallBack) {
		mClickCallBack = clickCallBack;
	}

	private void applySpans(String[] parts, final int color, final boolean underLine) {
		// Spans are placed on the text that XML has already set, so the attribute must name parts
		// of that text.
		String text = getText().toString();
		SpannableString spannable = new SpannableString(text);
		for (int i = 0; i < parts.length; i++) {
			// Only the first occurrence is spanned. An empty part, as from ",,", would match at
			// index 0, hence the length check. Parts that are not found are skipped but keep their
			// index, so later parts still report their own list position.
			int start = text.indexOf(parts[i]);
			if (parts[i].length() == 0 || start < 0) {
				continue;
			}
			// Copied into a final local for the anonymous span. The callback is read at tap time,
			// so setOnClickCallBack can be called after construction.
			final int position = i;
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (mClickCallBack != null) {
						mClickCallBack.onClick(position);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(color);
					ds.setUnderlineText(underLine);
				}
			}, start, start + parts[i].length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(spannable);
		// LinkMovementMethod is what lets the ClickableSpans receive taps.
		setMovementMethod(LinkMovementMethod.getInstance());
		// No pressed-link highlight behind the tapped part.
		setHighlightColor(Color.TRANSPARENT);
	}
}
