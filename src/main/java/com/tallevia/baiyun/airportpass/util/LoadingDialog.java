/*
 * Loading dialog that inflates its own layout on create. show() can be called from any thread: off
 * the main thread it re-posts itself to the main looper, and on the main thread it refuses to show
 * when the owning Activity is finishing.
 */
package com.tallevia.baiyun.airportpass.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tallevia.baiyun.airportpass.R;

/**
 * 网络请求时的加载框（转圈 + "加载中..."），主题用 R.style.LoadingProgressDialog。
 * cancel() / dismiss() 沿用 Dialog 自己的实现：在后台线程调用时它们会切回主线程执行，
 * 所以请求线程的 finally 里可以直接 cancel()。
 */
public class LoadingDialog extends Dialog {
    /**
     * 构造时传入的页面。getContext() 返回的是套了主题的包装，判断页面是否关闭要用它。
     */
    private final Context ownerContext;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.ownerContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
    }

    /**
     * 显示加载框。页面已经关闭时不显示（否则会抛 BadTokenException）；
     * 不在主线程调用时切到主线程再显示。
     */
    @Override
    public void show() {
        // The re-posted call runs show() again from the top on the main thread, so the finishing
        // check is made at the moment the dialog would actually appear.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        // A Context that is not an Activity skips the check and always shows.
        if (ownerContext instanceof Activity && ((Activity) ownerContext).isFinishing()) {
            return;
        }
        super.show();
    }
}
