/*
 * Drives a verification-code button from CountDownTimer callbacks. onTick shows the seconds left
 * and keeps the TextView disabled, and onFinish puts back the text captured at construction and
 * re-enables it. Both stop touching the view once the activity is null or finishing.
 */
package com.tallevia.baiyun.airportpass.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时期间按钮不可点，文字显示 "60秒后重新获取"、"59秒后重新获取"……，
 * 结束后恢复原来的文字和可点状态。所在页面关闭后自动停止。
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final Activity activity;
    private final TextView textView;
    /**
     * 倒计时前按钮上的文字（如 "获取验证码"），结束时还原。
     */
    private final CharSequence originalText;

    /**
     * @param millisInFuture    总时长（毫秒），例如 60000
     * @param countDownInterval 刷新间隔（毫秒），例如 1000
     */
    public CountDownTimerUtils(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
        this.originalText = textView.getText();
        // start() 之后第一次 onTick 要等下一轮消息，这里先禁用，防止这期间再点一次又开一个倒计时
        textView.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (isActivityGone()) {
            // Canceling stops further ticks and onFinish is then not called, so the text is not
            // restored on a closing page.
            cancel();
            return;
        }
        textView.setEnabled(false);
        textView.setClickable(false);
        // 向上取整，第一次显示 60 而不是 59
        long seconds = (millisUntilFinished + 999) / 1000;
        textView.setText(seconds + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        if (isActivityGone()) {
            return;
        }
        textView.setText(originalText);
        textView.setEnabled(true);
        textView.setClickable(true);
    }

    private boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }
}
