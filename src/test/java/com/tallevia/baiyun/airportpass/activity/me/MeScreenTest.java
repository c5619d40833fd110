/*
 * Covers the Me tab's member card and cached avatar, the member QR as a dialog and as a page,
 * daily sign-in, the benefit and legal links, and MeWebViewActivity's handling of the lounge page.
 * The tap helper clears earlier toasts and started intents, taps a view and drains the main
 * looper. It reports the started activity's short class name with its URL and title or its
 * mini-program path, or the newest toast when nothing opened. Members are logged in through the
 * StandIn rule before the app is launched, and the web page test drives the WebViewClient directly
 * with handmade link requests.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import static com.tallevia.baiyun.airportpass.StandIn.select;
import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.util.CacheUtils;
import com.tallevia.baiyun.airportpass.util.GoActivity;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The me screen (cached avatar), member QR, daily sign-in, benefits and links, MeWebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class MeScreenTest {
    @Rule
    public final StandIn standIn = new StandIn();

    private MainActivity meTab() throws Exception {
        MainActivity main = standIn.launch();
        select(main, R.id.navigation_me);
        return main;
    }

    private static boolean toasted(String text) {
        // The expected text is the receiver, so a missing toast yields false rather than an
        // exception.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** What a tap opens: "Class extra" (url, or path for a mini program), or the toast. */
    private static String tap(Activity activity, int id) {
        ShadowToast.reset();
        while (shadowOf(activity).getNextStartedActivity() != null) ;   // what opened before
        activity.findViewById(id).performClick();
        // Idling the main looper lets posted work finish before the started intent or toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) return ShadowToast.getTextOfLatestToast();
        // Web pages carry url and name extras, while mini-program launches carry only a path; an
        // intent with neither gives "null".
        String extra = next.hasExtra("url") ? next.getStringExtra("url") + " " + next.getStringExtra("name") : next.getStringExtra("path");
        // The short class name is relative to the app package, for example
        // ".activity.me.LoginActivity".
        return next.getComponent().getShortClassName() + " " + extra;
    }

    @Test
    public void theMeTabShowsTheMemberAndTheirQr() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7 × 7 bitmap is used so the avatar's width proves it came from this cached image.
        Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG is stored as Base64 under "image" in the "userImage" preferences before the app
        // starts.
        StandIn.prefs("userImage").edit().putString("image", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).commit();
        MainActivity main = meTab();
        assertTrue(waitFor(() -> "张三".equals(text(main, R.id.me_user_name))));
        assertEquals("100001", text(main, R.id.me_user_id));
        assertEquals("120", text(main, R.id.me_user_groupCount));
        assertEquals("500", text(main, R.id.me_user_jifen));
        assertEquals("普通会员", text(main, R.id.me_user_level));
        assertTrue(waitFor(() -> "1".equals(text(main, R.id.me_user_xingcheng))));
        assertTrue(waitFor(() -> main.findViewById(R.id.fm_banner).getVisibility() == View.VISIBLE));
        assertEquals("签到", text(main, R.id.fm_sign_in_status));
        // Showing the Me tab to a logged-in member starts no other activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        ImageView avatar = main.findViewById(R.id.me_user_img);
        assertTrue(waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 7));   // the cached avatar

        main.findViewById(R.id.me_user_qr).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("100001", text(qr.getWindow().getDecorView(), R.id.me_number_qr_user_number));
        assertEquals("500", text(qr.getWindow().getDecorView(), R.id.me_number_qr_integral));
        assertNotNull(((ImageView) qr.findViewById(R.id.me_number_qr_image)).getDrawable());
    }

    @Test
    public void theQrPageShowsTheStoredMember() {
        standIn.logIn(1, "standin-token-0002");
        // A plain Activity is enough to start the QR page from, since the page reads the stored
        // member.
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        GoActivity.goMeNumberQRActivity(any);
        MeNumberQRActivity page = Robolectric.buildActivity(MeNumberQRActivity.class, shadowOf(any).getNextStartedActivity()).setup().get();
        assertEquals("100002", text(page, R.id.me_number_qr_user_number));
        assertEquals("2000", text(page, R.id.me_number_qr_integral));
        assertNotNull(((ImageView) page.findViewById(R.id.me_number_qr_image)).getDrawable());
    }

    /** Once a day: the first tap signs in, the cached date stops a second, the backend refuses one the cache missed. */
    @Test
    public void signingInWorksOncePerDay() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        MainActivity main = meTab();
        main.findViewById(R.id.fm_sign_in_layout).performClick();
        assertTrue(waitFor(() -> "已签到".equals(text(main, R.id.fm_sign_in_status))));
        // The success toast uses a custom view holding an image.
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_img));

        assertEquals("您今天已签到", tap(main, R.id.fm_sign_in_layout));
        // Overwriting the cached date stops the local check from matching today, so this tap
        // reaches the backend.
        CacheUtils.saveTextCache(main, "signInDate", "");
        main.findViewById(R.id.fm_sign_in_layout).performClick();
        assertTrue(waitFor(() -> toasted("今日已签到")));
    }

    @Test
    public void benefitsAndLinksOpenTheirPages() throws Exception {
        MainActivity out = meTab();
        // When logged out, the benefit opens LoginActivity with no url or path, hence "null".
        assertEquals(".activity.me.LoginActivity null", tap(out, R.id.me_qy_freeCar));   // 请先登录

        standIn.logIn(0, "standin-token-0001");
        MainActivity main = meTab();
        String me = ".activity.me.MeWebViewActivity ", task = ".activity.me.HintActivity pages/integralTask/index.html";
        // Member 0 is an ordinary member, so the lounge benefit gives only a toast.
        assertEquals("只对金卡会员、白金会员开放", tap(main, R.id.me_qy_relaxRoom));
        // The parking page gets member 0's openId and its encrypted form.
        assertEquals(me + "https://mobile.terminal-hub.example/#/parkingRightsThree?openId=oSTANDIN0000000000000000001"
                + "&openIdEnc=enc-oSTANDIN0000000000000000001 免费停车", tap(main, R.id.me_qy_freeCar));
        assertEquals(me + "https://m.luckincoffee.com/coupon/zhangzhen?invitationCode=MK20200831321 瑞幸咖啡", tap(main, R.id.me_qy_lucking));
        assertTrue(tap(main, R.id.me_qy_fcz).endsWith("飞常准超级会员"));
        assertTrue(tap(main, R.id.me_qy_wifi).endsWith("境外WIFI"));
        assertTrue(tap(main, R.id.me_qy_fltManagerNumber).endsWith("航班管家会员"));
        assertTrue(tap(main, R.id.me_qy_fhxyk).endsWith("凤凰心愿卡"));
        assertEquals(me + "https://mobile.terminal-hub.example/#/imgPage 等级说明", tap(main, R.id.fm_level_desc));
        assertEquals(me + "https://www.group-portal.example/jct-vue/#/protocol/privacyPolicy 隐私条例", tap(main, R.id.me_private_rule_layout));
        assertEquals(me + "https://www.group-portal.example/jct-vue/#/protocol/userProtocol 用户协议", tap(main, R.id.me_user_portocol));
        // These three layouts all open the same integral task mini program.
        assertEquals(task, tap(main, R.id.fm_phone_validate_layout));
        assertEquals(task, tap(main, R.id.fm_od_layout));
        assertEquals(task, tap(main, R.id.fm_regist_layout));
        main.findViewById(R.id.me_qy_more).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_qy_moreLayout).getVisibility());
    }

    /**
     * Only the URL matters to the client under test; the other answers just complete a top-frame
     * GET request made by a tap.
     */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** A gold member's lounge benefit in MeWebViewActivity: the page, phone and wallet links, a pay link then the order page. */
    @Test
    public void theLoungeBenefitOpensInTheWebPage() throws Exception {
        standIn.logIn(1, "standin-token-0002");
        MainActivity main = meTab();
        main.findViewById(R.id.me_qy_relaxRoom).performClick();
        ActivityController<MeWebViewActivity> controller =
                Robolectric.buildActivity(MeWebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MeWebViewActivity page = controller.get();
        WebView web = page.findViewById(R.id.me_wv);
        // Member 1 reaches the lounge page, and its URL carries member 1's unionId.
        assertEquals("https://wx.terminal-hub.example/app/#/lounge-benefit?unionId=uSTANDIN0000000000000000002", shadowOf(web).getLastLoadedUrl());
        assertEquals("休息室", text(page, R.id.tab_name));

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("tel://02036066999")));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " tel:02036066999", dial.getAction() + " " + dial.getDataString());
        // The weixin scheme is handed to the system as a view intent with the same data string.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("weixin://wap/pay?prepayid=1")));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).getNextStartedActivity().getDataString());

        // the pay link goes to the WeChat pay mini program (a host this machine lacks); coming back opens the order
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                link("https://wx.terminal-hub.example/app/#/?loginUrl=/pay/LG2024001/")));
        // a later pay page without an order number starts no second payment and keeps the order
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("https://wx.terminal-hub.example/pay/index")));
        // Exactly one request went through the WeChat SDK, so the second pay page did not start
        // another payment.
        assertEquals(1, ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(l -> l.msg.startsWith("sendReq")).count());
        // On resume after the payment, the page opens the order detail for LG2024001, sets result
        // 1 and finishes.
        controller.pause().resume();
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals("https://mobile.travelhub.example/#/loungeOrderDetail/LG2024001?openId=oSTANDIN0000000000000000002"
                + "&openIdEnc=enc-oSTANDIN0000000000000000002 订单详情", order.getStringExtra("url") + " " + order.getStringExtra("name"));
        assertEquals(1, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
