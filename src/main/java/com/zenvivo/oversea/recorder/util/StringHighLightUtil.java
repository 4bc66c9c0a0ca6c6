/*
 * Builds a SpannableStringBuilder of the whole string with the first case-sensitive occurrence of
 * the highlight string shown in the given color. The constructor does all the work, and fillColor
 * only returns its result.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import kotlin.text.StringsKt;

/**
 * 字符串局部填充颜色
 *
 * @param context     环境上下文
 * @param wholeStr    完整的字符串
 * @param highLightStr 想要高亮的字符串
 * @param color       填充颜色
 *
 */
public final class StringHighLightUtil {
    private final Context mContext;
    private final String wholeStr;
    private final String highLightStr;
    private final int color;
    private SpannableStringBuilder spBuilder;

    public StringHighLightUtil(Context context, String wholeStr, String highLightStr, int color) {
        this.mContext = context;
        this.wholeStr = wholeStr;
        this.highLightStr = highLightStr;
        this.color = color;

        // An empty string on either side or no match leaves spBuilder null, so fillColor then
        // returns null and callers must handle that.
        if (!TextUtils.isEmpty(wholeStr) &&
                !TextUtils.isEmpty(highLightStr) &&
                StringsKt.contains(wholeStr, highLightStr, false)) {
            // Only the first occurrence is colored: "abcabc" with "bc" colors indices 1 to 3.
            int startIndex = StringsKt.indexOf(wholeStr, highLightStr, 0, false);
            int endIndex = startIndex + highLightStr.length();

            spBuilder = new SpannableStringBuilder(wholeStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            if (spBuilder != null) {
                // Exclusive at both ends, so text inserted at either edge of the match is not
                // colored.
                spBuilder.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public SpannableStringBuilder fillColor() {
        return spBuilder;
    }
}
