/*
 * Exercises the play tab of MainActivity: selecting it from the bottom navigation, waiting for its
 * first list, and reading the grid by binding fresh view holders from its adapter. The grid's last
 * adapter item is a footer row, so helpers count shops as item count minus one and read the end
 * marker from that row. PlayFragment keeps its category and filters in static fields, and lists
 * are cached in LocalCache per airport. For that reason freshPlayState resets both before and
 * after every test. PlayFilterTest and PlayLoungeTest reuse these helpers and this reset.
 */
package com.tallevia.baiyun.airportpass.activity.play;

import static com.tallevia.baiyun.airportpass.StandIn.fragment;
import static com.tallevia.baiyun.airportpass.StandIn.page;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.me.HintActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeWebViewActivity;
import com.tallevia.baiyun.airportpass.activity.screen.ScreenFragment;
import com.tallevia.baiyun.airportpass.util.LocalCache;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browsing the play tab (banner, 2-column grid, footer; the placeholder elsewhere), loading the next page, its banner. */
@RunWith(RobolectricTestRunner.class)
public class PlayBrowseTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** The category and filters are static: each test starts and ends with food, no filter and no cached list. */
    @Before
    @After
    public void freshPlayState() {
        // playType 2 is the food category the FOOD list belongs to; the three filter strings are
        // cleared by one chained assignment.
        PlayFragment.playType = 2;
        PlayFragment.CURRENT_TEMINAL = PlayFragment.AjString = PlayFragment.FcString = "";
        // Both cache keys are cleared for each airport the tests switch to, the plain category
        // list and the one keyed by playType, so no test sees a list cached by another.
        for (String airport : new String[]{"CAN", "SZX", "PEK"}) {
            LocalCache.put(airport + "_cate_", null);
            LocalCache.put(airport + "_cate_playType", null);
        }
    }

    /** The first page of CAN food, in seed order. */
    static final List<String> FOOD = Arrays.asList("麦当劳", "广州酒家", "真功夫", "陶陶居", "星巴克", "点都德", "肯德基", "翠华餐厅", "马子禄牛肉面", "元气寿司");

    /** Main tab 3 once its first list has arrived. */
    static View playTab(MainActivity main) throws InterruptedException {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_play);
        // Runs the pending fragment transaction at once so PlayFragment and its view exist before
        // they are looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        View view = fragment(main, PlayFragment.class).getView();
        RecyclerView grid = view.findViewById(R.id.play_gv);
        TextView footer = view.findViewById(R.id.fp_bottom_text);
        View placeholder = view.findViewById(R.id.layout_tobeContinue);
        // The first load counts as arrived when any of three holds: the grid has an item beyond
        // the footer, the footer shows text other than "没有更多了", or layout_tobeContinue is visible
        // for an airport with nothing to list.
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() > 1 || footer.getText().length() > 0 && !"没有更多了".equals(footer.getText().toString())
                || placeholder.getVisibility() == View.VISIBLE));
        return view;
    }

    /** The merchant names of the grid (the footer row left out). */
    static List<String> names(View play) {
        RecyclerView grid = play.findViewById(R.id.play_gv);
        List<String> out = new ArrayList<>();
        // Stops one short of getItemCount because the final item is the footer; ten shops make the
        // adapter report 11.
        for (int i = 0; i < grid.getAdapter().getItemCount() - 1; i++) {
            out.add(cell(grid, i, R.id.home_gv_item_text));
        }
        return out;
    }

    static String cell(RecyclerView grid, int position, int textId) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // A holder of the item's own view type is created and bound directly, bypassing layout, so
        // cells off screen can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(textId)).getText().toString();
    }

    /** The footer row's end marker is shown. */
    static boolean atEnd(RecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // The footer is the last adapter position; atEnd reads its ll_end child, which the first
        // test shows can stay hidden even while the footer text reads "没有更多了".
        int last = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(last));
        adapter.bindViewHolder(holder, last);
        return holder.itemView.findViewById(R.id.ll_end).getVisibility() == View.VISIBLE;
    }

    /**
     * At CAN the first page holds the ten FOOD shops and one play banner; the end marker is not
     * yet shown, and the next test loads a second page.
     */
    @Test
    public void canShowsBannerAndTheFirstTenShops() throws Exception {
        View play = playTab(standIn.launch());
        Banner banner = play.findViewById(R.id.play_banner);
        // The banner fills separately from the list, so its real count of one is polled for.
        assertTrue(waitFor(() -> banner.getRealCount() == 1));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.fp_layout_dropdown).getVisibility());
        assertEquals(FOOD, names(play));
        RecyclerView grid = play.findViewById(R.id.play_gv);
        assertEquals("00:00-24:00", cell(grid, 0, R.id.home_gv_item_time));
        assertEquals("T2航站楼B区B221登机口旁", cell(grid, 0, R.id.home_gv_item_location));
        assertEquals("没有更多了", ((TextView) play.findViewById(R.id.fp_bottom_text)).getText().toString());
        assertTrue(!atEnd(grid));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        MainActivity main = standIn.launch();
        View play = playTab(main);
        // away and back: the list comes from the cache, and paging goes on after it
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        playTab(main);
        // Idling the main looper drains the work queued by the tab switch before the scroll is
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = play.findViewById(R.id.play_gv);
        grid.smoothScrollToPosition(grid.getAdapter().getItemCount() - 1);
        // 12 items are 11 shops and the footer: page two adds "太平洋咖啡" after the ten cached shops,
        // which keep their order with "麦当劳" first.
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 12));
        List<String> names = names(play);
        assertEquals("太平洋咖啡", names.get(10));
        assertEquals("麦当劳", names.get(0));
        // Scrolling to the footer a second time brings up the end marker, and the count stays at
        // 11, so nothing more is appended.
        grid.smoothScrollToPosition(11);
        assertTrue(waitFor(() -> atEnd(grid)));
        assertEquals(11, names(play).size());
    }

    /**
     * The stored airport decides what the tab requests: SZX lists its own shops but hides the
     * filter bar and the banner, and PEK, with no shops, shows layout_tobeContinue in place of
     * play_layout_content.
     */
    @Test
    public void otherAirportsHideTheFiltersAndShowThePlaceholderWhenEmpty() throws Exception {
        UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication()).setAirportInfo("深圳宝安国际机场", "SZX", "T3");
        View play = playTab(standIn.launch());
        assertTrue(waitFor(() -> names(play).contains("味千拉面")));
        assertEquals(View.GONE, play.findViewById(R.id.fp_layout_dropdown).getVisibility());
        assertTrue(waitFor(() -> play.findViewById(R.id.play_banner).getVisibility() == View.GONE));   // no play banner at SZX

        // launch is called again to build a new MainActivity that reads the PEK setting.
        UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication()).setAirportInfo("北京首都国际机场", "PEK", "T1");
        View empty = playTab(standIn.launch());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_tobeContinue).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.play_layout_content).getVisibility());
    }

    @Test
    public void bannerOpensItsPageOrMiniProgram() throws Exception {
        // Banner element 7 is copied and edited into a second play banner before launch, so the
        // first banner request already returns both; sort 2 places it second, and linkType "小程序"
        // with appid and link sends its tap to HintActivity.
        JsonObject mini = standIn.seed.getAsJsonArray("banners").get(7).getAsJsonObject().deepCopy();   // the play banner
        mini.addProperty("sort", 2);
        mini.addProperty("link", "/pages/food/index");
        mini.addProperty("linkType", "小程序");
        mini.addProperty("appid", "YOUR_MINI_PROGRAM_ID");
        standIn.seed.getAsJsonArray("banners").add(mini);
        MainActivity main = standIn.launch();
        Banner banner = playTab(main).findViewById(R.id.play_banner);
        assertTrue(waitFor(() -> banner.getRealCount() == 2));
        // Page 0 is the original banner and opens MeWebViewActivity with its link as url; page 1
        // passes appid as userName and link as path.
        page(banner, 0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(MeWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://mobile.airport-portal.example/#/food", web.getStringExtra("url"));
        page(banner, 1).performClick();
        Intent hint = shadowOf(main).getNextStartedActivity();
        assertEquals(HintActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals("YOUR_MINI_PROGRAM_ID", hint.getStringExtra("userName"));
        assertEquals("/pages/food/index", hint.getStringExtra("path"));
    }

    @Test
    public void guideLoungeRouteOpensTheTabOnLounges() throws Exception {
        MainActivity main = standIn.launch();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_screen);
        main.getSupportFragmentManager().executePendingTransactions();
        // menuClick is called directly with the entry's label, type 2 and route "/LoungeList"; the
        // MainActivity it starts opens the play tab on lounges.
        fragment(main, ScreenFragment.class).menuClick("贵宾休息室", 2, "/LoungeList");
        MainActivity routed = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View play = fragment(routed, PlayFragment.class).getView();
        assertTrue(waitFor(() -> Arrays.asList("国内头等舱休息室", "国际贵宾厅").equals(names(play))));
        // The stored playtype reads 0 after the routed start, so the lounge choice does not carry
        // into the next launch.
        assertEquals(0, StandIn.prefs("user_info").getInt("playtype", -1));   // once only
    }
}
