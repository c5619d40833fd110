/*
 * Drives the points-mall buy page through the flows the test names state: a points-only order, a
 * points-plus-cash order handed to WeChat, a logged-out visit, and a refused order followed by a
 * smaller retry. The buy helper reuses MePointsTest's mall and item helpers to open the mall as a
 * member and tap a row's buy button, then builds the started buy activity by hand. Each order test
 * confirms through the buy button and the dialog, then reads results back from the backend over
 * NetUtil. It checks the order's fields, the member's points and the product's stock. The WeChat
 * test also registers a content provider under the SDK's authority and records what is sent to it.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static com.tallevia.baiyun.airportpass.activity.me.MePointsTest.item;
import static com.tallevia.baiyun.airportpass.activity.me.MePointsTest.mall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying a mall product with points (order page) or with points plus cash (WeChat pay hand-off). */
@RunWith(RobolectricTestRunner.class)
public class MePointsBuyTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** Stands where WeChat's SDK provider would answer: keeps the last mini-program launch it is asked for. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static, so a value left from an earlier test survives into the next one; the WeChat test
         * clears it first.
         */
        static String[] launched;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) { launched = args; return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens the buy page of mall row {@code row} and waits for the product. */
    private ActivityController<MeIntegralProBuyActivity> buy(int member, int row) throws Exception {
        MeIntegralActivity mall = mall(standIn, member);
        item(mall.findViewById(R.id.me_integral_product_list), row).findViewById(R.id.me_integral_pro_buyBtn).performClick();
        // Robolectric does not launch activities that are started, so the intent recorded on the
        // mall is built into the buy activity here.
        ActivityController<MeIntegralProBuyActivity> buy = Robolectric.buildActivity(MeIntegralProBuyActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup();
        // A non-empty stock label is the sign that the product details have arrived.
        waitFor(() -> text(buy.get().getWindow().getDecorView(), R.id.me_im_pro_buy_kucun).length() > 0);
        return buy;
    }

    /**
     * The buy button opens an alert dialog, and the order is only placed once that dialog's own
     * buy button is tapped.
     */
    private static void confirm(MeIntegralProBuyActivity buy) {
        buy.findViewById(R.id.me_im_pro_buy_buyBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mipc_buy).performClick();
    }

    private static JSONObject get(String path) throws Exception {
        // Only the response's data object is returned, so callers index straight into the payload.
        return new JSONObject(NetUtil.get("https://api.terminal-hub.example" + path)).getJSONObject("data");
    }

    @Test
    public void pointsOnlyOrderOfTwoOpensTheOrderPageAndLowersStockAndPoints() throws Exception {
        MeIntegralProBuyActivity buy = buy(1, 3).get();   // 白云机场定制行李牌, 200 points, 20 in stock
        // One plus tap raises the quantity from 1 to 2, so the order costs 2 × 200 = 400 points.
        buy.findViewById(R.id.me_im_pro_buy_plus).performClick();
        confirm(buy);
        waitFor(buy::isFinishing);
        JSONObject order = get("/order-service/myOrderList?rows=1&page=1&openId=oSTANDIN0000000000000000002").getJSONArray("rows").getJSONObject(0);
        assertEquals(Arrays.asList("400", "2", "1"), Arrays.asList(order.getString("integral"), order.getString("useNum"), order.getString("status")));
        Intent page = shadowOf(buy).getNextStartedActivity();
        assertEquals(MeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.shop-portal.example/#/integralOrder/" + order.getString("orderNo") + "?openId=oSTANDIN0000000000000000002",
                page.getStringExtra("url"));
        // Stock drops from 20 by the 2 units bought, to 18.
        assertEquals("18", get("/airport-new-product/proIntegral/weGetById?id=9002").getString("integralStock"));
        // Member 1 starts with 2000 points, and 2000 − 400 = 1600.
        assertEquals(1600, get("/user-service/getWxClientInfoByUnionId?unionId=uSTANDIN0000000000000000002").getInt("bonus"));
    }

    @Test
    public void pointsPlusCashOrderGoesToWeChatPayThenToTheOrderPage() throws Exception {
        // The package signature is read from the SDK's own class, so the package installed below
        // has the signature that SDK class holds.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        WeChatProvider.launched = null;

        // Unlike the points-only case, the activity is kept as a controller so it can be paused
        // and resumed later.
        ActivityController<MeIntegralProBuyActivity> controller = buy(1, 7);   // 贵宾休息室单次体验券, 300 points + 29.9
        confirm(controller.get());
        waitFor(() -> WeChatProvider.launched != null);
        JSONObject order = get("/order-service/myOrderList?rows=1&page=1&openId=oSTANDIN0000000000000000002").getJSONArray("rows").getJSONObject(0);
        // Status 0 with 29.9 cash still owed, where the points-only order came back as status 1.
        assertEquals(Arrays.asList("300", "29.9", "0"), Arrays.asList(order.getString("integral"), order.getString("actualAmount"), order.getString("status")));
        assertTrue(Arrays.asList(WeChatProvider.launched).containsAll(Arrays.asList("YOUR_PAY_MINI_PROGRAM_ID",
                "pages/pay/index?isApp=true&orderNo=" + order.getString("orderNo"))));
        // Nothing opens while the payment is away in WeChat; the order page waits for the return.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Resuming after a pause is treated as coming back from WeChat, which opens the order page
        // and sets result 1.
        controller.pause().resume();   // back from WeChat
        assertEquals("https://m.shop-portal.example/#/integralOrder/" + order.getString("orderNo") + "?openId=oSTANDIN0000000000000000002",
                shadowOf(controller.get()).getNextStartedActivity().getStringExtra("url"));
        assertEquals(1, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void withNoUserTheBuyPageAsksForLoginAndCloses() throws Exception {
        // No member is logged in before the page starts.
        standIn.start();
        MeIntegralProBuyActivity buy = Robolectric.buildActivity(MeIntegralProBuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeIntegralProBuyActivity.class).putExtra("productId", "1")).setup().get();
        assertTrue(buy.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedOrderToastsTheReasonAndARetryWithFewerItemsSucceedsWithoutReplayingIt() throws Exception {
        // Member 0 holds 500 points, and two plus taps ask for 3 × 200 = 600, so the backend
        // refuses.
        MeIntegralProBuyActivity buy = buy(0, 3).get();   // 500 points; 3 × 200 is too many
        buy.findViewById(R.id.me_im_pro_buy_plus).performClick();
        buy.findViewById(R.id.me_im_pro_buy_plus).performClick();
        confirm(buy);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        // The toast count is noted so the retry can prove the refusal toast is not shown again.
        int toasts = ShadowToast.shownToastCount();

        // Back to 2 items, 400 points, which 500 covers.
        buy.findViewById(R.id.me_im_pro_buy_minus).performClick();
        ((EditText) buy.findViewById(R.id.me_im_pro_buy_phone)).setText("192 0000 1234");   // a 192 number passes
        confirm(buy);
        waitFor(buy::isFinishing);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(MeWebViewActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        // 500 − 400 leaves 100 points.
        assertEquals(100, get("/user-service/getWxClientInfoByUnionId?unionId=uSTANDIN0000000000000000001").getInt("bonus"));
    }
}
