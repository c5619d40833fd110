/*
 * Checks the home tab's unread dot and urgent-notice popup against the notices in the StandIn
 * seed, for an anonymous user and for a member. Both tests wait for the dot, then call popup,
 * which advances the main looper's clock until the static popup window is showing. The member test
 * follows the popup into the message centre, opens the one remaining notice, and reloads the
 * centre until the read registers. It then hands the centre's result back to MainActivity, so the
 * home tab can clear its dot.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static com.tallevia.baiyun.airportpass.activity.home.HomeFeedTest.home;
import static com.tallevia.baiyun.airportpass.activity.home.HomeFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.message.MessageActivity;
import com.tallevia.baiyun.airportpass.activity.message.MessageImportantActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The unread dot and urgent-notice popup of the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticeTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void noPopupYet() {
        // Without this reset, a popup left showing by an earlier test would satisfy popup() at
        // once.
        HomeFragment.importantNoticePopupWindow = null;   // kept for the whole process
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as no dot.
     */
    private static boolean dot(View home) {
        return home.findViewById(R.id.home_msg_text_layout).getVisibility() == View.VISIBLE;
    }

    /** The popup, shown 6 s after the notices arrive (the clock moves on a second at a time until it shows). */
    private static View popup() throws InterruptedException {
        // Each poll advances the main looper's clock by one second and runs whatever became due,
        // so about six polls reach the popup's delay.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return HomeFragment.importantNoticePopupWindow != null && HomeFragment.importantNoticePopupWindow.isShowing();
        });
        assertTrue(HomeFragment.importantNoticePopupWindow.isShowing());
        return HomeFragment.importantNoticePopupWindow.getContentView();
    }

    @Test
    public void anonymousUserSeesTheDotAndThePopupLeadingToTheUrgentNotices() throws Exception {
        MainActivity activity = standIn.launch();
        View view = home(activity).getView();
        waitFor(() -> dot(view));
        assertTrue(dot(view));
        TextSwitcher titles = popup().findViewById(R.id.important_msg_title);
        assertTrue(texts(titles).contains("受强对流天气影响部分航班延误"));
        // Three more seconds let the switcher move on to the second seeded notice's title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(texts(titles).contains("T2航站楼临时交通管制通知"));

        // Both the popup title and the message icon must lead to the urgent-notice list when
        // nobody is logged in.
        titles.performClick();
        assertEquals(MessageImportantActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.home_iv_message).performClick();
        assertEquals(MessageImportantActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberReadingTheLastNoticeInTheMessageCentreClearsTheDot() throws Exception {
        // Deactivating the second seeded notice leaves one active notice, so the centre's list
        // below is expected to hold exactly one row.
        standIn.seed.getAsJsonArray("notices").get(1).getAsJsonObject().addProperty("active", false);
        standIn.logIn(1, "standin-token-0002");   // no personal messages: the one notice is all that is unread
        MainActivity activity = standIn.launch();
        View view = home(activity).getView();
        waitFor(() -> dot(view));
        assertTrue(dot(view));

        popup().findViewById(R.id.important_msg_title).performClick();
        // Started for result, so main can later be handed the centre's result code.
        ShadowActivity.IntentForResult centreIntent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MessageActivity.class.getName(), centreIntent.intent.getComponent().getClassName());
        ActivityController<MessageActivity> centre = Robolectric.buildActivity(MessageActivity.class, centreIntent.intent).setup();
        ListView rows = centre.get().findViewById(R.id.message_lv);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // getView builds a fresh row for position 0, so the click reaches the row's item view
        // without the list being laid out.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.message_item).performClick();
        // back from the notice's page the centre reloads its counts, until the read has landed
        TextView urgentTab = centre.get().findViewById(R.id.message_centre_tab_1);
        waitFor(() -> {
            // Each poll re-runs the centre's pause and resume; the comparison uses equals rather
            // than contains, so the loop ends only once the tab shows exactly that text.
            centre.pause().resume();
            return "紧急通知".equals(urgentTab.getText().toString());
        });
        centre.get().finish();
        // Delivers the centre's result code with no data intent to main, as a return from the
        // centre would; after that the dot must disappear.
        shadowOf(activity).receiveResult(centreIntent.intent, shadowOf(centre.get()).getResultCode(), null);
        waitFor(() -> !dot(view));
        // GONE specifically: INVISIBLE would pass the wait above but fail here.
        assertEquals(View.GONE, view.findViewById(R.id.home_msg_text_layout).getVisibility());
    }
}
