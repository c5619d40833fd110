/*
 * Tests MeOrderActivity's list of member 1's orders: paging by eight, type and status filters in
 * popup dropdowns, pull-to-refresh, the login redirect when logged out, and the detail URLs of
 * rows. orders opens the screen from the me tab built by MePointsTest.meTab and waits for the
 * first page; rows renders each row as status, product name, count and source, leaving out the
 * last adapter item; pick clicks one entry of a dropdown popup; scrollToEnd makes a scroll look
 * like a user drag so the next page loads. The expected counts and texts follow the seeded orders
 * of that member.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static com.tallevia.baiyun.airportpass.activity.me.MePointsTest.item;
import static com.tallevia.baiyun.airportpass.activity.me.MePointsTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My orders: paging, type and status filters, refresh, the order pages. */
@RunWith(RobolectricTestRunner.class)
public class MeOrderTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Every order detail URL must end with this query carrying member 1's openId and openIdEnc.
     */
    private static final String IDS = "?openId=oSTANDIN0000000000000000002&openIdEnc=enc-oSTANDIN0000000000000000002";

    private MeOrderActivity orders() throws Exception {
        // The me tab comes from MePointsTest; the activity that started the orders screen is taken
        // from the view's context.
        View me = meTab(standIn, 1);
        me.findViewById(R.id.me_user_orders_btn).performClick();
        MeOrderActivity orders = Robolectric.buildActivity(MeOrderActivity.class,
                shadowOf((Activity) me.getContext()).getNextStartedActivity()).setup().get();
        // The first page holds eight rows; the waitFor result is not asserted, so a timeout shows
        // up in the caller's asserts.
        waitFor(() -> rows(orders).size() == 8);
        return orders;
    }

    private static RecyclerView list(MeOrderActivity orders) {
        return orders.findViewById(R.id.me_order_listView);
    }

    /** status, name, persons, typeName of each order row (the footer left out). */
    private static List<String> rows(MeOrderActivity orders) {
        RecyclerView list = list(orders);
        List<String> out = new ArrayList<>();
        // The loop stops one short of the adapter's count, so the footer item is never read as an
        // order.
        for (int i = 0; i + 1 < list.getAdapter().getItemCount(); i++) {
            View row = item(list, i);
            out.add(text(row, R.id.me_order_item_status) + " " + text(row, R.id.me_order_item_productName) + " "
                    + text(row, R.id.me_order_item_serviceCountValue) + " " + text(row, R.id.me_order_item_source));
        }
        return out;
    }

    private static void pick(MeOrderActivity orders, int dropdown, int listId, int position) {
        orders.findViewById(dropdown).performClick();
        // The dropdown opens a PopupWindow, found as the application's latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(listId);
        // The row view is built from the adapter and its container clicked, which runs the row's
        // click handler.
        items.getAdapter().getView(position, null, items).findViewById(R.id.layout_container).performClick();
    }

    /** A fling to the list's end, as the user pulls it up. */
    private static void scrollToEnd(RecyclerView list) throws Exception {
        // setScrollState is private and called by reflection; moving from dragging to idle around
        // scrollBy produces the state changes a scroll listener reacts to, which plain scrollBy
        // does not.
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        list.scrollBy(0, 100000);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void ordersPageByEightFilterByTypeAndOpenTheirOrderPages() throws Exception {
        MeOrderActivity orders = orders();
        // The first row is a paid lounge order; tapping it opens its lounge detail URL.
        assertEquals("已支付 T2国内贵宾休息室 1 休息", rows(orders).get(0));
        item(list(orders), 0).findViewById(R.id.me_order_item_layout).performClick();
        assertEquals("https://mobile.order-portal.example/#/loungeOrderDetail/LO202405010010" + IDS,
                shadowOf(orders).getNextStartedActivity().getStringExtra("url"));

        scrollToEnd(list(orders));
        list(orders).scrollBy(0, -100);
        scrollToEnd(list(orders));   // back at the end before page 2 arrives: no second request
        waitFor(() -> rows(orders).size() == 10);
        // The counter is a one-element array so the lambda can change it; eleven polls give a
        // duplicate page 2 time to arrive.
        int[] ticks = {0};
        waitFor(() -> ++ticks[0] > 10);   // time for a second page 2, if one were asked for
        // Page 2 adds exactly two rows, ten in all, both points orders.
        assertEquals(Arrays.asList("待支付 贵宾休息室单次体验券 1 积分", "已支付 白云机场定制行李牌 1 积分"), rows(orders).subList(8, rows(orders).size()));

        // After the type filter only four rows remain; tapping the first opens a points-order URL
        // instead of a lounge one.
        pick(orders, R.id.me_order_type, R.id.orders_dropdown_listView, 3);   // 积分订单
        waitFor(() -> rows(orders).size() == 4);
        assertEquals("已取消 航空模型摆件 1 积分", rows(orders).get(0));
        item(list(orders), 0).findViewById(R.id.me_order_item_layout).performClick();
        assertEquals("https://mobile.order-portal.example/#/integralOrder/IO202404250009" + IDS,
                shadowOf(orders).getNextStartedActivity().getStringExtra("url"));

        SwipeRefreshLayout refresh = orders.findViewById(R.id.me_order__refreshLayout);
        // The refresh listener is private, so it is read by reflection and called directly after
        // setRefreshing(true), as a pull would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The reload must clear the refreshing state, and it keeps the type filter, so four rows
        // remain.
        waitFor(() -> !refresh.isRefreshing());
        assertFalse(refresh.isRefreshing());
        assertEquals(4, rows(orders).size());
    }

    @Test
    public void loggedOutTheOrdersAskForLoginAndLoadAfterIt() throws Exception {
        standIn.start();
        // Opened while logged out, the screen starts LoginActivity for a result instead of loading
        // orders.
        MeOrderActivity orders = Robolectric.buildActivity(MeOrderActivity.class).setup().get();
        Intent login = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login is stored before the result is delivered, so the reload after a 200 result
        // finds member 1 and loads its first page.
        standIn.logIn(1, "standin-token-0002");
        shadowOf(orders).receiveResult(login, 200, new Intent().putExtra("login", "success"));
        assertTrue(waitFor(() -> rows(orders).size() == 8));
    }

    @Test
    public void eachStatusFilterShowsItsOrdersUnderTheirStatusName() throws Exception {
        MeOrderActivity orders = orders();
        String[] names = {"待支付", "已支付", "已取消"};
        // Dropdown positions 1 to 3 select these statuses; their counts 2, 5 and 3 add up to the
        // ten orders of both pages.
        int[] counts = {2, 5, 3};
        for (int s = 0; s < 3; s++) {
            pick(orders, R.id.me_order_status, R.id.order_status_dropdown_listView, s + 1);
            int n = counts[s];
            waitFor(() -> rows(orders).size() == n);
            // Each status name is three characters long, so the first three characters of a row
            // are its status.
            for (String row : rows(orders)) assertEquals(row, names[s], row.substring(0, 3));
            assertEquals(n, rows(orders).size());
        }
    }
}
