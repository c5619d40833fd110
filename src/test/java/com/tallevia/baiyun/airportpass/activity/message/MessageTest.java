/*
 * Drives the message screens through Robolectric, starting from the home fragment's message
 * button. Without a login the button opens the urgent-notice list. After logIn it opens the typed
 * message centre. Each test taps rows, builds the page from the intent the tap started, and checks
 * the result code handed back on back. Lists and counts load asynchronously, so UI state is polled
 * with waitFor. The helpers read the home dot and a row's unread mark from a freshly bound row, so
 * each check reflects the adapter's current data. The last test builds the detail activity and the
 * list adapter by hand.
 */
package com.tallevia.baiyun.airportpass.activity.message;

import static com.tallevia.baiyun.airportpass.StandIn.fragment;
import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.home.HomeFragment;
import com.tallevia.baiyun.airportpass.activity.home.MessageHtmlActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightNewDeatailsActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeIntegralChangeSummaryDetailActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeWebViewActivity;
import com.tallevia.baiyun.airportpass.bean.Message.QueryPushMessageBean;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Urgent notices, the notice page, the message centre, the pieces nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    @Rule
    public final StandIn standIn = new StandIn();

    private static View home(MainActivity activity) {
        return fragment(activity, HomeFragment.class).getView();
    }

    /**
     * The dot counts as shown only when home_msg_text_layout is VISIBLE; INVISIBLE and GONE both
     * read as no dot.
     */
    private static boolean dot(View home) {
        return home.findViewById(R.id.home_msg_text_layout).getVisibility() == View.VISIBLE;
    }

    /**
     * getView with a null convertView binds a new row each call, so the red point reflects the
     * adapter's read state at that position now, not a view bound earlier.
     */
    private static boolean unread(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows).findViewById(R.id.img_redpoint).getVisibility() == View.VISIBLE;
    }

    /**
     * With no login the message button leads to MessageImportantActivity; both seeded notices
     * start unread, and after tapping they read as read in the same list, in a freshly built list,
     * and finally on home once it receives 501.
     */
    @Test
    public void anonymousUserReadsTheUrgentNoticesAndTheyStayRead() throws Exception {
        MainActivity activity = standIn.launch();
        View home = home(activity);
        // Waiting for the dot means home has loaded an unread count before the button is pressed.
        waitFor(() -> dot(home));
        home.findViewById(R.id.home_iv_message).performClick();
        // The button starts its target for a result, so the intent comes from the for-result
        // queue; started is kept so 501 can later be delivered against the same request.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<MessageImportantActivity> notices = Robolectric.buildActivity(MessageImportantActivity.class, started.intent).setup();
        ListView rows = notices.get().findViewById(R.id.message_lv);
        // Two notices are seeded; the count reaching 2 marks the end of the list's load.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("受强对流天气影响部分航班延误", text(rows.getAdapter().getView(0, null, rows), R.id.message_list_tv_title));
        assertTrue(unread(rows, 0) && unread(rows, 1));

        // Rows are tapped from last to first, so the notice at position 0 is opened last and its
        // page is the latest start read below.
        for (int i = 1; i >= 0; i--) {
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.message_item).performClick();
        }
        assertFalse(unread(rows, 0) || unread(rows, 1));   // bound again, a tapped notice stays read
        // the page of the first notice, read last
        Activity page = Robolectric.buildActivity(MessageHtmlActivity.class, shadowOf(notices.get()).getNextStartedActivity()).setup().get();
        assertEquals("紧急通知", text(page.getWindow().getDecorView(), R.id.tab_name));
        assertEquals("2024-05-06", text(page.getWindow().getDecorView(), R.id.message_html_time));
        assertEquals("今日午后广州地区有雷雨，部分航班可能延误，请关注航班动态。", text(page.getWindow().getDecorView(), R.id.message_html_content));

        // back returns 501 (home reloads its count); opened again, once the marks land, the list shows both read
        notices.get().findViewById(R.id.tab_goback).performClick();
        assertEquals(501, shadowOf(notices.get()).getResultCode());
        // A one-element array lets the lambda swap in a new ListView between polls, since captured
        // locals must be effectively final.
        ListView[] again = new ListView[1];
        assertTrue(waitFor(() -> {
            // A new list is built on the first poll and again whenever a fully loaded list still
            // shows an unread row, since a list built before the read marks land would keep the
            // stale state; a list still loading (count not 2) is kept and checked again.
            if (again[0] == null || again[0].getAdapter().getCount() == 2 && (unread(again[0], 0) || unread(again[0], 1))) {
                again[0] = Robolectric.buildActivity(MessageImportantActivity.class).setup().get().findViewById(R.id.message_lv);
            }
            return again[0].getAdapter().getCount() == 2 && !unread(again[0], 0) && !unread(again[0], 1);
        }));
        // home, given the 501, counts this device's notices read: the dot goes
        shadowOf(activity).receiveResult(started.intent, 501, null);
        assertTrue(waitFor(() -> !dot(home)));
    }

    /**
     * A logged-in user gets MessageActivity, whose tabs carry an unread count in brackets; each
     * type's single message opens a different page, and the counts drop once the reads register.
     */
    @Test
    public void memberOpensMessagesByTypeAndTheCountsFall() throws Exception {
        // Logging in before launch is what routes the message button to MessageActivity rather
        // than to the notice list of the first test.
        standIn.logIn(0, "standin-token-0001");
        MainActivity activity = standIn.launch();
        home(activity).findViewById(R.id.home_iv_message).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<MessageActivity> centre = Robolectric.buildActivity(MessageActivity.class, started.intent).setup();
        TextView flightTab = centre.get().findViewById(R.id.message_centre_tab_2);
        TextView orderTab = centre.get().findViewById(R.id.message_centre_tab_4);
        // The titles read "航班通知(1)" and "订单通知(1)" while each type holds one unread message; the
        // later check expects the same titles without the count.
        assertTrue(waitFor(() -> "航班通知(1)".equals(flightTab.getText().toString()) && "订单通知(1)".equals(orderTab.getText().toString())));

        ListView rows = centre.get().findViewById(R.id.message_lv);
        Object[][] tabs = {   // tab, its one message, the page it opens
                {R.id.message_centre_tab_2, "航班关注成功", FlightNewDeatailsActivity.class},
                {R.id.message_centre_tab_3, "积分到账", MeIntegralChangeSummaryDetailActivity.class},
                {R.id.message_centre_tab_4, "订单支付成功", MeWebViewActivity.class},
        };
        // Declared outside the loop so the intent of the last tab, the order message, can be
        // checked after it.
        Intent opened = null;
        for (Object[] tab : tabs) {
            // Each tab click installs a new adapter, so comparing identity with the previous one
            // tells when the tab's list has been replaced.
            ListAdapter before = rows.getAdapter();
            centre.get().findViewById((int) tab[0]).performClick();
            waitFor(() -> rows.getAdapter() != before);
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals(1, rows.getAdapter().getCount());
            assertEquals(tab[1], text(row, R.id.message_list_tv_title));
            row.findViewById(R.id.message_item).performClick();
            opened = shadowOf(centre.get()).getNextStartedActivity();
            assertEquals(((Class<?>) tab[2]).getName(), opened.getComponent().getClassName());
            if (tab[2] == FlightNewDeatailsActivity.class) {
                assertEquals("10002", opened.getStringExtra("fltId"));
            }
        }
        // opened now holds the intent from the order tab, so the expected url is that message's
        // order-detail page.
        assertEquals("https://mobile.portal.example/#/loungeOrderDetail/LO202405060001?openId=oSTANDIN0000000000000000001",
                opened.getStringExtra("url"));
        // back from the pages the centre reloads its counts, until the reads have landed
        assertTrue(waitFor(() -> {
            // pause then resume replays the centre's resume path on every poll, which reloads its
            // counts, so the titles refresh once the reads have landed.
            centre.pause().resume();
            return "航班通知".equals(flightTab.getText().toString()) && "订单通知".equals(orderTab.getText().toString());
        }));
        centre.get().findViewById(R.id.tab_goback).performClick();
        assertEquals(MessageActivity.RESULT_MESSAGE_READ, shadowOf(centre.get()).getResultCode());
    }

    /**
     * MessageDetailActivity is built with no intent and MessageJJListAdapter by hand; only the
     * title and the row's texts are checked.
     */
    @Test
    public void unusedPiecesShowWhatTheyAreGiven() {
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class).setup().get();
        assertEquals("消息中心", text(detail.getWindow().getDecorView(), R.id.tab_name));

        QueryPushMessageBean.DataBean.ListBean message = new QueryPushMessageBean.DataBean.ListBean();
        message.setTitle("航班关注成功");
        ListView list = detail.findViewById(R.id.message_lv);
        // The last argument 2 selects the row's type label, "航班通知", the same name the centre's
        // second tab carries.
        MessageJJListAdapter adapter = new MessageJJListAdapter(detail, R.layout.message_list_item, Arrays.asList(message), 2);
        View row = adapter.getView(0, null, list);
        assertEquals(1, adapter.getCount());
        assertEquals("航班关注成功", text(row, R.id.message_list_tv_title));
        assertEquals("航班通知", text(row, R.id.message_list_tv_tab));
    }
}
