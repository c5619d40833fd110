/*
 * Scans a flight code with the camera, or takes one from an album result, and returns the flight
 * it names to the calling screen. Both result callbacks send the raw text through parseQRCode,
 * then finish at once with result code 200 and the parsed bean under "fltBean". parseQRCode picks
 * one of two regular expressions by whether the text starts with "M1". initScanViewEvents starts
 * the looping scan-line animation, then hides the header, flash-light, album and title views.
 */
package com.tallevia.baiyun.airportpass.activity.flight;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.qr.DefaultQRScanActivity;
import com.tallevia.baiyun.airportpass.bean.flight.FlightQRCodeBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QRCodeScanAtivity extends DefaultQRScanActivity {
    private final String TAG = getClass().getSimpleName();
    //拆分条码数据，必须按照此格式： XX 9999  99   XX表示航空公司两字代码；9999表示航班号，可以2到4位；99表示航段
    private static final Pattern CODE128_PATTERN = Pattern.compile("([A-Z\\d]{2}\\s*\\d{2,4})\\s*\\d{2}");
    //拆分登机牌二维码数据（如；M1DOE/JOHN XXXXEJOFKCDLAC 1558 003E0005 383>1100   04 F   12$A   2134432840 30         CXX       N）
    private static final Pattern PDF417_PATTERN = Pattern.compile("([A-Z]{6})([A-Z\\d]{2}\\s*\\d{2,4}\\s?[A-Z]?)");


    @Override
    protected void initCustomViewAndEvents() {
        titleRelativLayout.setVisibility(View.GONE);         //隐藏扫描界面header部分

        getCaptureFlashLight().setVisibility(View.GONE);   //隐藏开灯标识
        getCaptureScanPhoto().setVisibility(View.GONE);     //隐藏相册选择
        getTitleTextView().setVisibility(View.GONE);

    }

    @Override
    protected void onAlbumResult(int requestCode, int resultCode, String rawResult) {
        // Same steps as handleDecodeResult. A null, empty or unmatched text still closes the
        // screen, with a null "fltBean".
        FlightQRCodeBean bean = null;
        Log.d(TAG + "-rawResult:", rawResult);
        bean = parseQRCode(rawResult);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("fltBean", bean);
        // Code 200 is returned whether or not parsing found a flight, so callers must check the
        // extra for null.
        setResult(200, resultIntent);
        finish();

    }

    @Override
    protected void handleDecodeResult(String rawResult, Bundle bundle) {
        FlightQRCodeBean bean = null;
        Log.d(TAG + "-rawResult:", rawResult);
        bean = parseQRCode(rawResult);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("fltBean", bean);
        setResult(200, resultIntent);
        finish();
    }

    /**
     * Returns null for null or empty text, or when no match is found. find() takes the first match
     * anywhere in the trimmed text, so leading or trailing data around the flight part is ignored.
     */
    private FlightQRCodeBean parseQRCode(String qrText) {
        if (qrText == null || "".equals(qrText)) {
            return null;
        }
        qrText = qrText.trim();
        String dep = "", des = "", flt = "";
        FlightQRCodeBean qrCodeBean = null;
        //登机牌二维码（有长有短）
        if (qrText.startsWith("M1")) {
            // Group 1 is the first run of six capitals followed by a two-character carrier and 2
            // to 4 digits. For "M1SMITH/ANNA EABC123 CANPEKAB 1234 235Y", no earlier six-capital
            // run qualifies, so group 1 is "CANPEK" and group 2 is "AB 1234 ". The optional letter
            // is empty because a digit follows the space.
            Matcher matcher = PDF417_PATTERN.matcher(qrText);
            if (matcher.find()) {
                System.out.println("m2:" + matcher.group(1) + "-" + matcher.group(2));
                // The six capitals split into two three-letter codes: the first three are the
                // departure, the last three the destination.
                dep = matcher.group(1).substring(0, 3);
                des = matcher.group(1).substring(3);
                // Spaces inside the flight part are removed, so "AB 1234 " becomes "AB1234".
                flt = matcher.group(2).replace(" ", "");
                qrCodeBean = new FlightQRCodeBean();
                qrCodeBean.setDep(dep);
                qrCodeBean.setDes(des);
                qrCodeBean.setFlt(flt);
            }
        } else {
            //智能登机牌二维码（短，固定格式）
            Matcher matcher = CODE128_PATTERN.matcher(qrText);
            // Group 1 is the carrier plus 2 to 4 digits, and two more digits must follow but are
            // dropped. "AB 1234 01" gives "AB1234". For "AB12301" the greedy digits first take
            // "1230", leaving too few, then back off to "123", so the flight is "AB123".
            if (matcher.find()) {
                flt = matcher.group(1).replace(" ", "");
                qrCodeBean = new FlightQRCodeBean();
                // This format carries no airports, so departure and destination are set to empty
                // strings.
                qrCodeBean.setDep("");
                qrCodeBean.setDes("");
                qrCodeBean.setFlt(flt);
            }
        }
        return qrCodeBean;
    }

    @Override
    protected void initScanViewEvents() {
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        //动画
        AnimationSet animationSet = new AnimationSet(true);
        // The two alpha animations share one set, and their alphas are multiplied together. The
        // line therefore fades in and back out during each pass instead of staying solid.
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimation.setDuration(3000);
        mAlphaAnimation.setRepeatCount(-1);
        animationSet.addAnimation(mAlphaAnimation);
        AlphaAnimation mAlphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation2.setDuration(3000);
        mAlphaAnimation2.setRepeatCount(-1);
        animationSet.addAnimation(mAlphaAnimation2);

        //朝下移动
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, (float) 0.0,
                Animation.RELATIVE_TO_PARENT, (float) 0.0, Animation.RELATIVE_TO_PARENT, (float) 0.0, Animation.RELATIVE_TO_PARENT, (float) 0.9);
        // The line moves from the top of its parent to 90% of its height over 3 seconds. It then
        // jumps back to the top and repeats without end, since a repeat count of -1 means
        // infinite.
        translateAnimation.setDuration(3000);
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(translateAnimation);

        scanLine.startAnimation(animationSet);
        initCustomViewAndEvents();
    }

    @Override
    protected int getContainerLayout() {
        return R.layout.qrscan_container;
    }

    @Override
    protected int getScanLayoutId() {
        return R.layout.qrscan_scanview;
    }
}
