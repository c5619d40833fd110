/*
 * Decodes a face image from a stream into a Bitmap. JPEG 2000 mime types are turned away by string
 * before any bytes are read, and every other type goes to BitmapFactory. A null stream, a rejected
 * type or a failed decode all return null.
 */
package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

/**
 * 护照芯片 DG2 人脸照片的解码。
 */
public class NfcImageUtil {
    private static final String TAG = "NfcImageUtil";

    /**
     * 按 FaceImageInfo 给出的 mime 类型解码：image/jpeg 用 BitmapFactory 解码；
     * JPEG 2000（image/jp2、image/jpeg2000、image/jpx）Android 不能解码，返回 null；
     * 其它或未知类型交给 BitmapFactory 自己识别，识别不了也返回 null。
     * 流由调用方关闭。
     */
    public static Bitmap decodeImage(Context context, String mimeType, InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        // Trims and lower-cases the type, so " Image/JP2 " matches below; a null type becomes ""
        // and goes on to BitmapFactory.
        String type = mimeType == null ? "" : mimeType.trim().toLowerCase();
        if ("image/jp2".equals(type) || "image/jpeg2000".equals(type) || "image/jpx".equals(type)) {
            Log.w(TAG, "JPEG 2000 人脸照片无法解码: " + mimeType);
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap == null) {
            Log.w(TAG, "人脸照片解码失败: " + mimeType);
        }
        return bitmap;
    }
}
