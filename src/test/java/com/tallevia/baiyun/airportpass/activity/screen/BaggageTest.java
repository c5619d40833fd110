/*
 * Drives the baggage screens under Robolectric. A tap on the guide menu's 行李服务 item must start
 * BagManageActivity. The hub's buttons open two web pages and the declaration report. The report
 * list must show the seeded declarations with their badges. Each next screen is built from the
 * intent that the previous activity recorded through its shadow, so every click must come before
 * the getNextStartedActivity call that reads it. The StandIn rule holds the server seed and login
 * state shared by the tests and the declarations helper.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import static com.tallevia.baiyun.airportpass.StandIn.tab;
import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.me.LoginActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The baggage hub from the terminal guide, the declaration list and its status badges. */
@RunWith(RobolectricTestRunner.class)
public class BaggageTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** Row {@code position} of a recycler view, bound as the list binds it. */
    private static View row(RecyclerView list, int position) {
        // The cast to an adapter over plain ViewHolder lets bindViewHolder accept the holder that
        // createViewHolder made, whatever the adapter's own holder type is.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A fresh holder for the position's view type, bound as the list would bind it, lets a
        // test read any row, including one the list has not laid out, such as the footer at
        // position 3.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The declaration list opened from the hub, once the stand-in has answered. */
    private RecyclerView declarations(BagManageActivity hub, int rows) throws Exception {
        hub.findViewById(R.id.bm_bag_exception_report).performClick();
        // The report is built from the intent the hub's click recorded, so the click on the line
        // above must come first.
        BagManagerReportActivity report = Robolectric.buildActivity(BagManagerReportActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView list = report.findViewById(R.id.bmp_RecyclerView);
        // The list holds one row per declaration plus a trailing footer: with rows 3 the adapter
        // must report 4 items before the list is returned.
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        return list;
    }

    @Test
    public void guideBaggageEntryOpensTheHubAndItsPages() throws Exception {
        MainActivity main = standIn.launch();
        ScreenFragment guide = tab(main, R.id.navigation_screen, ScreenFragment.class);
        ListView menu = guide.getView().findViewById(R.id.screen_lv);
        // The menu adapter arrives with the server reply, so the groups are only walked once it
        // has rows.
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        boolean tapped = false;
        // Both loops stop as soon as tapped turns true. Each group row is inflated afresh through
        // getView to reach its inner grid, and each grid item is matched by its name text.
        for (int g = 0; g < menu.getAdapter().getCount() && !tapped; g++) {
            GridView grid = menu.getAdapter().getView(g, null, menu).findViewById(R.id.all_item_gv);
            ListAdapter items = grid.getAdapter();
            for (int i = 0; i < items.getCount() && !tapped; i++) {
                View item = items.getView(i, null, grid);
                if ("行李服务".equals(text(item, R.id.screen_gv_item_name))) {
                    // performItemClick returns true only when an item click listener ran, so
                    // tapped also proves that the grid has one.
                    tapped = grid.performItemClick(item, i, i);
                }
            }
        }
        assertTrue(tapped);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BagManageActivity.class.getName(), opened.getComponent().getClassName());
        BagManageActivity hub = Robolectric.buildActivity(BagManageActivity.class, opened).setup().get();
        assertEquals("行李综合查询系统", text(hub.getWindow().getDecorView(), R.id.common_top_nav_title));

        // Each row pairs a hub button id with the URL and title the web page must show.
        Object[][] pages = {
                {R.id.bm_bag_search, "https://www.portal.example/jct-vue/#/luggage/search", "行李查询"},
                {R.id.bm_exception_upload, "https://www.portal.example/jct-vue/#/luggage/error", "行李异常申报"},
        };
        for (Object[] page : pages) {
            hub.findViewById((int) page[0]).performClick();
            MeWebViewActivity web = Robolectric.buildActivity(MeWebViewActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
            // The WebView's shadow records the last URL it was asked to load.
            assertEquals(page[1], shadowOf((WebView) web.findViewById(R.id.me_wv)).getLastLoadedUrl());
            assertEquals(page[2], text(web.getWindow().getDecorView(), R.id.tab_name));
        }
        hub.findViewById(R.id.bm_bag_exception_report).performClick();
        // Only the start of the report screen is checked here; its contents are covered by the
        // next two tests.
        assertEquals(BagManagerReportActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declarationsAskForLoginThenListTheMembersRecords() throws Exception {
        // The hub is built directly, without launching MainActivity.
        standIn.start();
        BagManageActivity hub = Robolectric.buildActivity(BagManageActivity.class).setup().get();
        hub.findViewById(R.id.bm_bag_exception_report).performClick();
        BagManagerReportActivity report = Robolectric.buildActivity(BagManagerReportActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // Without a login, the report starts LoginActivity and finishes itself instead of listing
        // anything.
        assertEquals(LoginActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        assertTrue(report.isFinishing());

        // After logIn, the helper opens the report again from the same hub, and it now lists three
        // declarations.
        standIn.logIn(0, "standin-token-0001");
        RecyclerView list = declarations(hub, 3);
        View first = row(list, 0);
        // The fields and ids arrays are paired by index. The status text 申报未处理 is expected both in
        // bmri_status and in bmri_process_status.
        String[] fields = {"中国南方航空", "CZ3101", "申报未处理", "2024-05-06", "张三", "行李破损", "申报未处理", "北京", "拉杆箱轮子断裂"};
        int[] ids = {R.id.bmri_airline, R.id.bmri_flt, R.id.bmri_status, R.id.bmri_depDate, R.id.bmri_passengerName,
                R.id.bmri_type, R.id.bmri_process_status, R.id.bmri_terminal, R.id.bmri_problemDesc};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(fields[i], text(first, ids[i]));
        }
        RecyclerView numbers = first.findViewById(R.id.bmri_item_number_RecyclerView);
        // Each declaration row holds its own nested list of baggage numbers; the first declaration
        // has two.
        assertEquals(2, numbers.getAdapter().getItemCount());
        View second = row(numbers, 1);
        // Labels count from 1: the number at position 1 is labelled 行李编号2.
        assertEquals("行李编号2", text(second, R.id.bmri_number_label));
        assertEquals("CZ123457", text(second, R.id.bmri_number));
        // Position 3 comes after the three declarations, so it is the footer, and its end marker
        // must be visible.
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.ll_end).getVisibility());
    }

    @Test
    public void badgeIsGreyOnlyForHandledDeclarations() throws Exception {
        // The third seeded declaration is set to status 7 before start(), so the served list holds
        // statuses other than 0 and 1.
        standIn.seed.getAsJsonArray("baggageReports").get(2).getAsJsonObject().addProperty("status", 7);
        standIn.logIn(0, "standin-token-0001");
        standIn.start();
        RecyclerView list = declarations(Robolectric.buildActivity(BagManageActivity.class).setup().get(), 3);
        // Only the handled status 1 gets the grey background; both 0 and 7 keep the orange one.
        Object[][] badges = {   // newest first: status 0, 1, 7
                {"申报未处理", R.drawable.bg_orange_lefttopbottom_radius8},
                {"申报已处理", R.drawable.bg_gray_lefttopbottom_radius8},
                {"申报已拒绝", R.drawable.bg_orange_lefttopbottom_radius8},
        };
        for (int i = 0; i < badges.length; i++) {
            View badge = row(list, i).findViewById(R.id.bmri_status_layout);
            assertEquals(badges[i][0], text(badge, R.id.bmri_status));
            // The background is compared by the drawable resource it was created from.
            assertEquals(badges[i][1], shadowOf(badge.getBackground()).getCreatedFromResId());
        }
    }
}
