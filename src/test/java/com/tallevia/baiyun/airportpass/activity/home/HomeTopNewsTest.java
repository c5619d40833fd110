/*
 * Tests the headline list screen. openList launches the app, taps the home tab's list button,
 * builds the started HomeTopNewsActivity, and waits until the first page plus one footer row is in
 * the RecyclerView. The @Before step clears the cached first page, so row counts come only from
 * the seeded headlines. The paging test grows the seed before opening the list and scrolls to the
 * end to load page two. It then starts a refresh by hand and expects the list to be cut back to
 * page one.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static com.tallevia.baiyun.airportpass.activity.home.HomeFeedTest.home;
import static com.tallevia.baiyun.airportpass.activity.home.HomeFeedTest.loadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.util.LocalCache;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Headline list: HomeTopNewsActivity from the home tab's list button, paging at the end, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeTopNewsTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void noCachedFirstPage() {
        LocalCache.put("local_topNews", null);
    }

    /** Opens the list as the home tab does; returns its rows once the first page is shown. */
    private HomeTopNewsActivity openList(int rowsExpected) throws Exception {
        MainActivity main = standIn.launch();
        home(main).getView().findViewById(R.id.home_topnews_list_btn).performClick();
        HomeTopNewsActivity list = Robolectric.buildActivity(HomeTopNewsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.home_new_listView);
        waitFor(() -> rows.getAdapter().getItemCount() == rowsExpected + 1);   // + the footer
        // Advancing the main looper by 10 ms lets queued layout work run. Without it,
        // findViewHolderForAdapterPosition(0) in the first test could return null instead of a
        // bound row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return list;
    }

    @Test
    public void rowsShowTheHeadlinesAndOpenTheirPage() throws Exception {
        HomeTopNewsActivity list = openList(7);
        RecyclerView rows = list.findViewById(R.id.home_new_listView);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("白云机场T2航站楼新增自助值机设备", ((TextView) first.findViewById(R.id.hni_news_title)).getText().toString());
        assertEquals("24/05/06", ((TextView) first.findViewById(R.id.hni_news_time)).getText().toString());
        // The link ends in id=301, the id of the first headline, so each row opens the page of its
        // own headline.
        first.findViewById(R.id.hni_layout).performClick();
        assertEquals("https://www.airport-portal.example/airport-web/menu/index?urlKey=news&isapp=1&id=301",
                loadedUrl(shadowOf(list).getNextStartedActivity()));
    }

    @Test
    public void theEndLoadsTheNextPageAndPullingReloadsPageOne() throws Exception {
        JsonArray news = standIn.seed.getAsJsonArray("news");
        for (int i = 1; i <= 8; i++) {   // 15 headlines at CAN: pages of 10 and 5
            // deepCopy gives each added headline its own object. Adding the same JsonObject eight
            // times and editing it would change every entry. The copies get ids 311 to 318 and
            // each its own creation time.
            JsonObject n = news.get(0).getAsJsonObject().deepCopy();
            n.addProperty("id", 310 + i);
            n.addProperty("createTime", "2023-12-0" + i + " 08:00:00");
            news.add(n);
        }
        // The first test shows 7 seeded headlines; with these 8 the total is 15. The first page
        // therefore holds 10, and the adapter holds 11 with the footer.
        HomeTopNewsActivity list = openList(10);
        RecyclerView rows = list.findViewById(R.id.home_new_listView);
        rows.smoothScrollBy(0, 100000);
        // Three seconds of looper time let the smooth scroll finish and the end-of-list load
        // begin. The target of 16 is 15 headlines plus the footer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> rows.getAdapter().getItemCount() == 16);
        assertEquals(16, rows.getAdapter().getItemCount());

        // a pull that has been let go: the spinner turns and the listener runs
        SwipeRefreshLayout pull = list.findViewById(R.id.home_news_refreshLayout);
        // setRefreshing(true) only shows the spinner and does not notify the listener, so the
        // listener is read from the private mListener field and called directly.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // A refresh replaces the list with page one, which is 10 headlines plus the footer, or 11.
        // The spinner must also have been switched off.
        waitFor(() -> rows.getAdapter().getItemCount() == 11 && !pull.isRefreshing());
        assertEquals(11, rows.getAdapter().getItemCount());
        assertFalse(pull.isRefreshing());
    }
}
