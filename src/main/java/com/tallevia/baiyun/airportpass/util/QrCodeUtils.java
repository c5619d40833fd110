/*
 * Encodes text into a QR code bitmap. ZXing's QRCodeWriter produces a BitMatrix of the requested
 * size, each cell is copied into an ARGB_8888 bitmap as black or white, and a logo is then
 * optionally drawn over the centre. The error-correction level depends on whether a logo is given,
 * so the covered area can still be read.
 */
package com.tallevia.baiyun.airportpass.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成（ZXing）。
 */
public class QrCodeUtils {
    /**
     * logo 边长占二维码边长的比例。H 级纠错最多能恢复约 30% 的码区，1/5 边长只遮住 4% 的面积。
     */
    private static final float LOGO_SCALE = 0.2f;

    /**
     * 生成 width × height 像素的黑白二维码，内容按 UTF-8 编码，四周留 1 格白边。
     * logo 不为 null 时按比例缩放后画在正中间（此时用最高纠错级别，遮住的部分仍可扫）。
     * 内容为空、尺寸不合法或编码失败时返回 null。
     */
    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // M without a logo; H when a logo will cover the centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        // The margin is counted in QR modules, not pixels.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // ZXing throws WriterException when it cannot encode the content; that and
            // IllegalArgumentException both end in null.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }

        // One int per pixel, e.g. 600 × 600 gives 360000 entries.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // Rejecting zero-sized logos keeps addLogo's scale from dividing by zero.
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            addLogo(bitmap, logo);
        }
        return bitmap;
    }

    /**
     * 把 logo 等比缩放到二维码短边的 1/5 以内，画在正中间。
     */
    private static void addLogo(Bitmap qrBitmap, Bitmap logo) {
        int qrWidth = qrBitmap.getWidth();
        int qrHeight = qrBitmap.getHeight();
        // For a 600 × 400 code maxSide is 80; a 200 × 100 logo scales by 0.4 to 80 × 40 and lands
        // at left 260, top 180.
        float maxSide = Math.min(qrWidth, qrHeight) * LOGO_SCALE;
        float scale = maxSide / Math.max(logo.getWidth(), logo.getHeight());
        // The 1px floor keeps a very thin logo from rounding to an empty rectangle.
        int logoWidth = Math.max(1, Math.round(logo.getWidth() * scale));
        int logoHeight = Math.max(1, Math.round(logo.getHeight() * scale));
        int left = (qrWidth - logoWidth) / 2;
        int top = (qrHeight - logoHeight) / 2;
        // Draws straight onto the code bitmap, which Bitmap.createBitmap with a config returns
        // mutable.
        Canvas canvas = new Canvas(qrBitmap);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
    }
}
