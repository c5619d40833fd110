package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.content.Context;

/**
 * 点餐页面用到的尺寸换算。
 */
public class Tools {

    /**
     * px 转 dp，四舍五入，例如密度 3.0 时 200px = 67dp，168px = 56dp。
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
