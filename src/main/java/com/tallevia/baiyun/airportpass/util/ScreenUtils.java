package com.tallevia.baiyun.airportpass.util;

import android.content.Context;

/**
 * 屏幕尺寸换算。
 */
public class ScreenUtils {

    /**
     * dp 转 px，四舍五入到整像素，例如密度 3.0 时 280dp = 840px，15.5dp = 47px。
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
