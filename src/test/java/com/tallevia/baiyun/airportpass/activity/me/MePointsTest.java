/*
 * Checks the points features on the Me tab and behind it as the test names state: the product grid
 * and order count, the newcomer item, the grouped points mall and a product detail, the spent and
 * earned records, the coupon page and the booking pages. The meTab, item and mall helpers are
 * package-visible because MePointsBuyTest reuses them to reach the buy page. Rows are read by
 * binding adapter view holders directly, and each activity that a tap starts is built from the
 * recorded intent. Rows are then flattened to strings so a whole list can be compared in one
 * assertion.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import static com.tallevia.baiyun.airportpass.StandIn.select;
import static com.tallevia.baiyun.airportpass.StandIn.tab;
import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.util.GoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The me screen's points grid and order count, the points mall, a product, the points records, coupons, booking pages. */
@RunWith(RobolectricTestRunner.class)
public class MePointsTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** Logs member {@code index} in, starts the app and shows the Me tab. */
    static View meTab(StandIn standIn, int index) throws Exception {
        // The token number is the index plus one, so member 1 logs in with "standin-token-0002".
        standIn.logIn(index, "standin-token-000" + (index + 1));
        MainActivity main = standIn.launch();
        return tab(main, R.id.navigation_me, MeFragment.class).getView();
    }

    /** The bound view of one row of a RecyclerView. */
    static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound for the position, so any row can be read even if the
        // RecyclerView has not laid it out as a child.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** name, points, cash, stock, button of each grid card. */
    private static List<String> grid(RecyclerView list) {
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = item(list, i);
            // Each card becomes "name points+cash stock button", for example "贵宾休息室单次体验券 300+29.9
            // 10 立即兑换".
            cards.add(text(card, R.id.me_product_name) + " " + text(card, R.id.me_integral_value) + "+" + text(card, R.id.me_integral_extra_money)
                    + " " + text(card, R.id.me_product_sum) + " " + text(card, R.id.me_product_buyBtn));
        }
        return cards;
    }

    @Test
    public void meTabShowsFourProductsWithPointsPlusCashAndTheOrderCount() throws Exception {
        View me = meTab(standIn, 1);
        RecyclerView products = me.findViewById(R.id.me_points_list);
        // Both the product count and the order count are waited on, since they can arrive in
        // either order.
        waitFor(() -> products.getAdapter().getItemCount() == 4 && "10".equals(text(me, R.id.me_user_orders)));
        // The card with stock 0 is the only one whose button text differs.
        assertEquals(Arrays.asList("白云机场定制行李牌 200+0 20 立即兑换", "贵宾休息室单次体验券 300+29.9 10 立即兑换",
                "停车场2小时抵扣券 150+0 0 不可兑换", "航空模型摆件 3000+0 5 立即兑换"), grid(products));
        assertEquals("10", text(me, R.id.me_user_orders));
    }

    @Test
    public void newcomerProductsShowOnlyForMembersWithoutPointsOrders() throws Exception {
        View me = meTab(standIn, 0);
        RecyclerView products = me.findViewById(R.id.me_points_list);
        // Member 0 gets the same four-card grid, but a newcomer product leads it.
        waitFor(() -> products.getAdapter().getItemCount() == 4);
        assertEquals("新人专享 机场咖啡券 10+0 50 立即兑换", grid(products).get(0));
    }

    /** Opens the points mall from the Me tab's points figure, its products loaded. */
    static MeIntegralActivity mall(StandIn standIn, int index) throws Exception {
        View me = meTab(standIn, index);
        // Tapping the points figure records an intent on the hosting MainActivity, which is what
        // the next line builds.
        me.findViewById(R.id.me_user_jifen_layout).performClick();
        MeIntegralActivity mall = Robolectric.buildActivity(MeIntegralActivity.class,
                shadowOf((Activity) me.getContext()).getNextStartedActivity()).setup().get();
        RecyclerView products = mall.findViewById(R.id.me_integral_product_list);
        // 10 rows are 4 class headers plus 6 products.
        waitFor(() -> products.getAdapter().getItemCount() == 10);
        return mall;
    }

    @Test
    public void pointsMallGroupsProductsByClassAndOpensADetail() throws Exception {
        MeIntegralActivity mall = mall(standIn, 1);
        // Member 1's points balance is 2000.
        assertEquals("2000", text(mall.getWindow().getDecorView(), R.id.me_im_jifen));
        RecyclerView products = mall.findViewById(R.id.me_integral_product_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            View row = item(products, i);
            // Header rows are told apart by having a title view; product rows become "name points
            // button".
            rows.add(row.findViewById(R.id.me_integral_pro_title) != null ? text(row, R.id.me_integral_pro_title)
                    : text(row, R.id.me_integral_pro_name) + " " + text(row, R.id.me_integral_value) + " " + text(row, R.id.me_integral_pro_buyBtn));
        }
        assertEquals(Arrays.asList("新人专享", "新人专享 机场咖啡券 10 立即兑换", "机场周边", "白云机场定制行李牌 200 立即兑换",
                "航空模型摆件 3000 立即兑换", "机场明信片套装 50 立即兑换", "休息室", "贵宾休息室单次体验券 300 立即兑换",
                "出行服务", "停车场2小时抵扣券 150 不可兑换"), rows);

        // Row 7 is the lounge voucher, so the detail below must show 300 points, 29.9 and stock
        // 10.
        item(products, 7).findViewById(R.id.me_integral_pro_pic).performClick();
        Activity detail = Robolectric.buildActivity(MeIntegralDetailActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        View page = detail.getWindow().getDecorView();
        waitFor(() -> text(page, R.id.me_im_integral_pro_name).length() > 0);
        // The description is trimmed before comparing, because its raw text may carry surrounding
        // whitespace.
        assertEquals(Arrays.asList("贵宾休息室单次体验券", "300", "29.9", "10", "兑换后请在“我的订单”中查看，有效期30天。"),
                Arrays.asList(text(page, R.id.me_im_integral_pro_name), text(page, R.id.me_im_integral_pro_jifen),
                        text(page, R.id.me_im_integral_pro_money), text(page, R.id.me_im_integral_pro_kucun),
                        text(page, R.id.me_im_pro_desc).trim()));
    }

    @Test
    public void pointsSpentAndEarnedListTheMembersRecordsNewestFirst() throws Exception {
        MeIntegralActivity mall = mall(standIn, 1);
        // Both buttons are tapped on the mall before either result is built, because each intent
        // is taken off the mall in the order it was started.
        mall.findViewById(R.id.me_integral_charge_detail_btn).performClick();
        Activity spent = Robolectric.buildActivity(MeIntegralChangeDetailActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        mall.findViewById(R.id.me_integral_charge_summary_detail_btn).performClick();
        Activity earned = Robolectric.buildActivity(MeIntegralChangeSummaryDetailActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        ListView spentList = spent.findViewById(R.id.me_integral_change_detail_listView);
        ListView earnedList = earned.findViewById(R.id.me_integral_change_total_detail_listView);
        // Each list holds two records for member 1.
        waitFor(() -> spentList.getAdapter().getCount() == 2 && earnedList.getAdapter().getCount() == 2);
        // The 15 April record comes before the 1 April one, so the spent list runs newest first.
        assertEquals("兑换机场明信片套装 2024年04月15日 12:00 50", record(spentList, 0));
        assertEquals("兑换白云机场定制行李牌 2024年04月01日 10:00 200", record(spentList, 1));
        assertEquals("每日签到 2024年05月01日 09:00 5", record(earnedList, 0));
    }

    /** name, time, points of a points record row (either list). */
    private static String record(ListView list, int position) {
        // A null convert view makes the adapter inflate a new row instead of reusing one.
        View row = list.getAdapter().getView(position, null, list);
        // The two lists use different view ids, so the presence of the spent-list name view
        // decides which set of ids is read.
        boolean spent = row.findViewById(R.id.me_integral_change_detail_productName) != null;
        return text(row, spent ? R.id.me_integral_change_detail_productName : R.id.me_integral_change_summary_detail_productName) + " "
                + text(row, spent ? R.id.me_integral_change_detail_chargeTime : R.id.me_integral_change_summary_detail_chargeTime) + " "
                + text(row, spent ? R.id.me_integral_change_detail_cost : R.id.me_integral_change_summary_detail_cost);
    }

    @Test
    public void aNewMemberLoggingInFromTheMeTabGetsTheNewcomerItems() throws Exception {
        // No member is logged in, so the grid starts with the general products.
        MainActivity main = standIn.launch();
        select(main, R.id.navigation_me);
        RecyclerView products = main.findViewById(R.id.me_points_list);
        waitFor(() -> products.getAdapter().getItemCount() == 4);
        assertEquals("白云机场定制行李牌", text(item(products, 0), R.id.me_product_name));
        // MainActivity started the login screen for a result, and that request is taken here to
        // answer later.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // The member is stored before the result arrives, so the reload that follows the result
        // finds someone logged in.
        standIn.logIn(0, "standin-token-0001");   // as the login screen stores the member
        shadowOf(main).receiveResult(login.intent, 200, null);
        // The grid is read again until its first row changes to the newcomer product.
        waitFor(() -> text(item(products, 0), R.id.me_product_name).startsWith("新人"));
        assertEquals("新人专享 机场咖啡券", text(item(products, 0), R.id.me_product_name));
    }

    @Test
    public void couponButtonOpensTheCouponPageWithTheMembersIds() throws Exception {
        View me = meTab(standIn, 1);
        me.findViewById(R.id.me_user_qpon_btn).performClick();
        Activity page = Robolectric.buildActivity(MeWebViewActivity.class, shadowOf((Activity) me.getContext()).getNextStartedActivity()).setup().get();
        assertEquals("我的优惠券", text(page.getWindow().getDecorView(), R.id.tab_name));
        // The coupon page URL takes member 1's encrypted openId and unionId.
        assertEquals("https://mobile.terminal-hub.example/app/#/coupon?openIdEnc=enc-oSTANDIN0000000000000000002&unionId=uSTANDIN0000000000000000002",
                shadowOf((WebView) page.findViewById(R.id.me_wv)).getLastLoadedUrl());
    }

    @Test
    public void bookingPagesShowWhatTheyAreGivenAndOpenTheOrder() throws Exception {
        View me = meTab(standIn, 1);
        Activity main = (Activity) me.getContext();
        // The wait page only shows the amount it is given in its intent; no order lookup is
        // checked.
        GoActivity.goIntegralProWaitBookingActivty(main, "9003", "29.9");
        Activity wait = Robolectric.buildActivity(MeIntegralProWaitBookingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("29.9", text(wait.getWindow().getDecorView(), R.id.me_im_pro_wait_booking_money));

        // The arguments are product id, points, product name, order time and order number, and the
        // success page shows the last four unchanged.
        GoActivity.goIntegralProBookingSuccessActivty(main, "9002", "200", "白云机场定制行李牌", "2024-04-01 10:00", "IO202404010001");
        Activity done = Robolectric.buildActivity(MeIntegralProBookingSuccessActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View page = done.getWindow().getDecorView();
        assertEquals(Arrays.asList("200", "白云机场定制行李牌", "2024-04-01 10:00", "IO202404010001"),
                Arrays.asList(text(page, R.id.me_im_pro_booking_success_integral), text(page, R.id.me_im_pro_booking_success_proName),
                        text(page, R.id.me_im_pro_booking_success_orderTime), text(page, R.id.me_im_pro_booking_success_orderNo)));
        page.findViewById(R.id.me_im_pro_booking_success_viewOrder).performClick();
        // The view-order link combines the order number passed in with the logged-in member's
        // openId.
        assertEquals("https://mobile.service.example/#/integralOrder/IO202404010001?openId=oSTANDIN0000000000000000002",
                shadowOf(done).getNextStartedActivity().getStringExtra("url"));
    }
}
