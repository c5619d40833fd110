/*
 * Drives the lounge voucher purchase end to end. voucher() logs member 0 in, opens the lounge page
 * through GoActivity, taps buy and keeps the detail screen's controller. coupons() and choose()
 * open the coupon picker and feed its result back by hand with receiveResult, because Robolectric
 * does not deliver activity results on its own. After pay, lastOrder() reads the newest entry of
 * the server's mallOrders table by reflection, so each test checks what was actually sent. WeChat
 * pay is detected through ElemeShopTest.wechatCalled, and the stored controller lets a test pause
 * and resume the screen as a return from payment does.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeShopTest.wechatCalled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.standin.StandInServer;
import com.tallevia.baiyun.airportpass.util.GoActivity;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Buying lounge vouchers and choosing a coupon for them, from the lounge page's buy button. */
@RunWith(RobolectricTestRunner.class)
public class ElemeLoungeTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Set by voucher(), so it is only usable after that has run in the same test.
     */
    private ActivityController<ElemeRelaxRoomDetailActivity> controller;

    /** The voucher screen as the lounge page (seed lounge M0506) opens it for member 0. */
    private ElemeRelaxRoomDetailActivity voucher() throws Exception {
        // Member 0's token; the detail screen's prefilled name and phone come from this member.
        standIn.logIn(0, "standin-token-0001");
        MainActivity main = standIn.launch();
        // Lounge id 506 with code M0506. The start is recorded on main, so the next started intent
        // builds the lounge page.
        GoActivity.goElemeMainRelaxRoom(main, 506, "M0506", "国内头等舱休息室", "", "T2航站楼B区三楼", "06:00-23:30", "T2");
        ElemeMainRelaxRoom lounge = Robolectric.buildActivity(ElemeMainRelaxRoom.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View buy = lounge.findViewById(R.id.eleme_store_detail_buyBtn);
        // The buy button stays hidden until the lounge reply arrives.
        waitFor(() -> buy.getVisibility() == View.VISIBLE);
        buy.performClick();
        // setup() runs the full create, start and resume sequence before the screen is returned.
        controller = Robolectric.buildActivity(ElemeRelaxRoomDetailActivity.class, shadowOf(lounge).getNextStartedActivity()).setup();
        return controller.get();
    }

    /** Opens the coupon list from the voucher row, its coupons loaded. */
    private static ElemeDiscountActivity coupons(ElemeRelaxRoomDetailActivity detail, int count) throws InterruptedException {
        // The voucher row starts the picker for a result. Waiting for count rows ensures the reply
        // has filled the list before a row is tapped.
        detail.findViewById(R.id.eleme_relaxroom_detail_ll_voucher).performClick();
        ElemeDiscountActivity coupons = Robolectric.buildActivity(ElemeDiscountActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = coupons.findViewById(R.id.eleme_discount_ll_store_list);
        waitFor(() -> list.getAdapter().getCount() == count);
        return coupons;
    }

    /** Taps the coupon at that row and hands the picker's result back to the voucher screen. */
    private static void choose(ElemeRelaxRoomDetailActivity detail, ElemeDiscountActivity coupons, int row) {
        ListView list = coupons.findViewById(R.id.eleme_discount_ll_store_list);
        // Clicking an inflated row runs its handler, which sets the picker's result when that
        // coupon can be used.
        list.getAdapter().getView(row, null, list).performClick();
        // Delivers the picker's result to the voucher screen with the intent it was started with,
        // as the system would after the picker closed.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
                shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    private JsonObject lastOrder() throws Exception {
        // mallOrders lives in the server's private data field. start() returns the running server,
        // so this reads the instance the app posted to.
        Field data = StandInServer.class.getDeclaredField("data");
        data.setAccessible(true);
        JsonArray orders = ((JsonObject) data.get(standIn.start())).getAsJsonArray("mallOrders");
        // The last entry is the order created by the latest pay tap.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void vouchersWithACouponAreOrderedAndPaidInWeChatThenTheOrderOpens() throws Exception {
        ElemeRelaxRoomDetailActivity detail = voucher();
        // One voucher at 88.0 per person; the add tap makes two, so 2 × 88 = 176.0.
        assertEquals("¥ 88.0/人次", text(detail, R.id.eleme_relaxroom_detail_tv_price));
        assertEquals("张三", text(detail, R.id.eleme_relaxroom_detail_tv_name));
        assertEquals("13800000001", text(detail, R.id.eleme_relaxroom_detail_tv_tel));
        detail.findViewById(R.id.eleme_relaxroom_detail_tv_add).performClick();
        assertEquals("¥ 176.0", text(detail, R.id.eleme_relaxroom_detail_tv_prices));

        // Row 0 is the 20-off coupon, giving 176 − 20 = 156.0.
        choose(detail, coupons(detail, 3), 0);
        assertEquals("- ¥ 20.0", text(detail, R.id.eleme_relaxroom_detail_ll_voucher_label));
        assertEquals("¥ 156.0", text(detail, R.id.eleme_relaxroom_detail_tv_prices));

        detail.findViewById(R.id.eleme_relaxroom_detail_tv_pay).performClick();
        waitFor(ElemeShopTest::wechatCalled);
        assertTrue(wechatCalled());
        // Resuming is what makes the screen open the order page and set result 1 after payment.
        controller.pause().resume();   // back from WeChat pay
        JsonObject order = lastOrder();
        String orderNo = order.get("orderNo").getAsString();
        // The order page url carries the new order number and the member's openId.
        assertEquals("https://mobile.travelhub.example/#/loungeOrderDetail/" + orderNo + "?openId=oSTANDIN0000000000000000001",
                shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        assertEquals(1, shadowOf(detail).getResultCode());
        // A voucher order of type 4 with the discounted 156 and the chosen voucher. Its status
        // stays 0 here, unlike the free order below, which gets 1.
        assertEquals("4", order.get("orderType").getAsString());
        assertEquals("156", order.get("actualAmount").getAsString());
        assertEquals("V202401010001", order.get("voucherNo").getAsString());
        assertEquals("张三", order.get("userName").getAsString());
        assertEquals(2, order.getAsJsonArray("items").get(0).getAsJsonObject().get("num").getAsInt());
        assertEquals(0, order.get("status").getAsInt());
    }

    @Test
    public void couponListOffersTheMembersCouponsButNotAnExpiredOne() throws Exception {
        ElemeRelaxRoomDetailActivity detail = voucher();
        ElemeDiscountActivity coupons = coupons(detail, 3);   // used and other members' coupons are left out
        ListView list = coupons.findViewById(R.id.eleme_discount_ll_store_list);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("休息室20元券", text(first, R.id.eleme_qpon_item_name));
        assertEquals("无门槛", text(first, R.id.eleme_qpon_item_limit));
        // Passing first back as convertView checks that a reused row shows row 2's text, not row
        // 0's.
        View expired = list.getAdapter().getView(2, first, list);   // a recycled row
        assertEquals("休息室开业券", text(expired, R.id.eleme_qpon_item_name));
        // Tapping the expired coupon must not choose it, so the picker stays open.
        expired.performClick();
        assertFalse(coupons.isFinishing());

        coupons.findViewById(R.id.eleme_discount_tv_nonuse).performClick();
        assertEquals(100, shadowOf(coupons).getResultCode());
        assertEquals("no", shadowOf(coupons).getResultIntent().getStringExtra("use"));
    }

    @Test
    public void aCouponTakenBackIsNotSentWithTheOrder() throws Exception {
        ElemeRelaxRoomDetailActivity detail = voucher();
        choose(detail, coupons(detail, 3), 0);
        // Reopening the picker and declining must clear the coupon chosen before.
        ElemeDiscountActivity again = coupons(detail, 3);
        again.findViewById(R.id.eleme_discount_tv_nonuse).performClick();
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
                shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        detail.findViewById(R.id.eleme_relaxroom_detail_tv_pay).performClick();
        waitFor(ElemeShopTest::wechatCalled);
        // The order goes out with an empty voucherNo and the undiscounted 88 for one voucher.
        assertEquals("", lastOrder().get("voucherNo").getAsString());
        assertEquals("88", lastOrder().get("actualAmount").getAsString());
    }

    @Test
    public void aCouponAboveTheTotalMakesItFreeAndTheOrderOpensAtOnce() throws Exception {
        ElemeRelaxRoomDetailActivity detail = voucher();
        choose(detail, coupons(detail, 3), 1);   // 100 off one 88 voucher
        // 88 − 100 would be negative; the total stops at 0.0.
        assertEquals("¥ 0.0", text(detail, R.id.eleme_relaxroom_detail_tv_prices));
        detail.findViewById(R.id.eleme_relaxroom_detail_tv_pay).performClick();
        // With nothing to pay, no WeChat request is made. The screen finishes once the order
        // exists, and the order gets status 1.
        waitFor(detail::isFinishing);
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("url").contains("#/loungeOrderDetail/LO"));
        assertEquals(1, shadowOf(detail).getResultCode());
        assertFalse(wechatCalled());
        assertEquals(1, lastOrder().get("status").getAsInt());
    }

    @Test
    public void aRefusedOrderToastsTheReasonAndPayCanBeTappedAgain() throws Exception {
        ElemeRelaxRoomDetailActivity detail = voucher();
        ((EditText) detail.findViewById(R.id.eleme_relaxroom_detail_tv_tel)).setText("17012345678");
        detail.findViewById(R.id.eleme_relaxroom_detail_tv_reduce).performClick();   // 0 vouchers
        detail.findViewById(R.id.eleme_relaxroom_detail_tv_pay).performClick();
        // Paying with zero vouchers is refused with this toast.
        waitFor(() -> "请选择商品数量".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择商品数量", ShadowToast.getTextOfLatestToast());

        // One voucher and a second tap then go through, so the refusal did not leave pay unusable.
        detail.findViewById(R.id.eleme_relaxroom_detail_tv_add).performClick();
        detail.findViewById(R.id.eleme_relaxroom_detail_tv_pay).performClick();
        waitFor(ElemeShopTest::wechatCalled);
        assertEquals("17012345678", lastOrder().get("mobile").getAsString());
    }
}
