package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView that can colour every occurrence of a search keyword in its current text.
 */
public class KeywordTextView extends TextView {

    private static final int KEYWORD_COLOR = Color.parseColor("#00988F");

    public KeywordTextView(Context context) {
        super(context);
    }

    public KeywordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeywordTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call after setText. Matches ignore case ("cz" marks "CZ3101"); a later setTextColor changes
     * only the rest of the text.
     */
    public void setKeywordText(String keyword) {
        CharSequence text = getText();
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return;
        }
        String source = text.toString();
        String lowerText = source.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        // Lower-casing can change a string's length for a few scripts; fall back to plain text then.
        if (lowerText.length() != source.length()) {
            return;
        }
        SpannableString spannable = new SpannableString(source);
        int start = lowerText.indexOf(lowerKey);
        while (start >= 0) {
            int end = start + lowerKey.length();
            spannable.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerKey, end);
        }
        setText(spannable);
    }
}
