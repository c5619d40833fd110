/*
 * Renders HTML with remote images into one TextView. setHtmlWithPic parses the markup with
 * Html.fromHtml, which calls UrlImageGetter for each img. The getter returns an empty UrlDrawable
 * at once and asks Glide to load the URL cleaned by fixUrl. When the bitmap arrives it is sized by
 * fitSize and placed inside the placeholder, and the TextView's text is set again so the layout
 * makes room for it.
 */
package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 在 TextView 里显示带图片的 HTML（如积分商品的兑换说明）。
 * 文字立即显示，&lt;img&gt; 先占 0 高度，图片由 Glide 在后台下载，下载完成后按 TextView 宽度缩放并刷新文字。
 */
public class HtmlUtils {
    private final Context context;
    private final TextView textView;

    public HtmlUtils(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * 显示 html，需在主线程调用。null 显示为空。
     */
    @SuppressWarnings("deprecation")
    public void setHtmlWithPic(String html) {
        if (html == null) {
            textView.setText("");
            return;
        }
        Html.ImageGetter imageGetter = new UrlImageGetter();
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY gives the same block spacing as the older two-parameter-style
            // fromHtml used below API 24.
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        } else {
            spanned = Html.fromHtml(html, imageGetter, null);
        }
        textView.setText(spanned);
    }

    /**
     * 为每个 &lt;img src&gt; 返回一个占位 Drawable，图片到了再把真正的图放进去。
     */
    private class UrlImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            // A new placeholder has 0×0 bounds, so the image takes up no room until it loads.
            final UrlDrawable urlDrawable = new UrlDrawable();
            String url = fixUrl(source);
            if (TextUtils.isEmpty(url)) {
                // An empty or missing src keeps the empty placeholder and starts no download.
                return urlDrawable;
            }
            try {
                Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                        int[] size = fitSize(resource.getWidth(), resource.getHeight());
                        // Both the inner image and the placeholder get the fitted size: the text
                        // layout reserves space from the placeholder's bounds, and the inner
                        // drawable draws within its own bounds.
                        drawable.setBounds(0, 0, size[0], size[1]);
                        urlDrawable.setDrawable(drawable);
                        urlDrawable.setBounds(0, 0, size[0], size[1]);
                        // 重新设置同一段文字，让 TextView 按图片的新尺寸重新排版
                        textView.setText(textView.getText());
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // 页面销毁后 Glide 会回收位图，不能再画
                        urlDrawable.setDrawable(null);
                    }
                });
            } catch (IllegalArgumentException e) {
                // 页面已经销毁时 Glide.with 会抛异常，这时不加载图片
                e.printStackTrace();
            }
            // Returned before the image loads; Glide's onResourceReady fills it in later on the
            // main thread.
            return urlDrawable;
        }
    }

    /**
     * "//host/a.png" 补成 https，前后空白去掉。
     */
    private static String fixUrl(String source) {
        if (source == null) {
            return null;
        }
        String url = source.trim();
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        return url;
    }

    /**
     * 图片比 TextView 可用宽度宽时等比缩小到可用宽度，否则保持原尺寸。
     * TextView 还没布局（宽度为 0）时按屏幕宽度算。
     */
    private int[] fitSize(int width, int height) {
        // Example: a TextView 1040 px wide with 20 px padding on each side gives 1000 px. A
        // 2000×800 image then becomes 1000×400, while a 600×300 image keeps its size.
        int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (available <= 0) {
            available = context.getResources().getDisplayMetrics().widthPixels
                    - textView.getPaddingLeft() - textView.getPaddingRight();
        }
        if (available > 0 && width > available) {
            height = Math.round(height * (available / (float) width));
            width = available;
        }
        return new int[]{width, height};
    }

    /**
     * 占位 Drawable：图片没到之前什么也不画，到了之后画里面的图。
     */
    private static class UrlDrawable extends Drawable {
        private Drawable drawable;

        void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            // invalidateSelf asks the host view to redraw through the drawable's callback.
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            // Reported as TRANSLUCENT because the placeholder may draw nothing at all, or an image
            // with transparent areas.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
