/*
 * Shrinks photos for upload and turns bitmaps into Base64 JPEG text. compressBitmap first scales
 * the long side down to at most 1280 px, then lowers JPEG quality in steps until the bytes fit 200
 * KB or quality reaches 30, and decodes the result. bitmapToBase64 encodes a bitmap at quality 90
 * for a JSON body.
 */
package com.tallevia.baiyun.airportpass.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩和 Base64 编码（护照照片上传用）。
 */
public class BitmapUtil {
    /**
     * compressBitmap 的长边上限，超过时等比缩小。
     */
    private static final int MAX_SIDE = 1280;
    /**
     * compressBitmap 的目标大小（JPEG 字节数）。
     */
    private static final int MAX_BYTES = 200 * 1024;
    /**
     * Floor for the quality loop: starting at 90 in steps of 10, it tries at most 90, 80, 70, 60,
     * 50, 40 and 30, which is seven encodes.
     */
    private static final int MIN_QUALITY = 30;

    /**
     * 按 JPEG（质量 90）编码后转 Base64，不换行（NO_WRAP），可直接放进 JSON。null 返回 ""。
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 压缩图片：长边超过 1280 像素时等比缩小，再按 JPEG 从质量 90 开始每次降 10，
     * 直到不超过 200KB 或降到 30，返回解码后的新图。null 返回 null，失败时返回缩小后的图。
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = bitmap;
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            // Example: 4000×3000 gives a scale of 0.32 and a size of 1280×960. max(1, …) keeps a
            // very thin image from rounding a side down to 0.
            float scale = MAX_SIDE / (float) longSide;
            scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BYTES && quality > MIN_QUALITY) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // If decoding the JPEG bytes fails, the scaled but uncompressed image is returned instead.
        return result != null ? result : scaled;
    }
}
