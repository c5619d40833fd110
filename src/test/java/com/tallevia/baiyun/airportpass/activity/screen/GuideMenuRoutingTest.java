/*
 * Checks where each guide menu entry leads. For every tap, the test reads the intent that
 * MainActivity's shadow recorded and renders it as the class name plus its extras sorted by key.
 * One test calls ScreenFragment.menuClick directly with a modeType and a route. Another taps every
 * item in the full menu's groups. The last follows a recommended lounges item into MainActivity
 * and checks the play tab's lounge label. Each tap is followed by exactly one started() read,
 * since getNextStartedActivity removes the intent it returns.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import static com.tallevia.baiyun.airportpass.activity.screen.TerminalGuideTest.guideTab;
import static com.tallevia.baiyun.airportpass.activity.screen.TerminalGuideTest.loadedGuide;
import static com.tallevia.baiyun.airportpass.activity.screen.TerminalGuideTest.texts;
import static com.tallevia.baiyun.airportpass.util.MenuNameString.CHECKIN;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightActivity;
import com.tallevia.baiyun.airportpass.activity.home.OneIdMainActivity;
import com.tallevia.baiyun.airportpass.activity.me.HintActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeWebViewActivity;

import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The guide's menu routing by modeType, from the recommended grid (ScreenFragment) and the full menu (AllMenuAdapter). */
@RunWith(RobolectricTestRunner.class)
public class GuideMenuRoutingTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Both constants shorten the expected strings that name the web page and the main screen.
     */
    private static final String WEB = MeWebViewActivity.class.getName(), MAIN = MainActivity.class.getName();

    /** The started screen and its extras, as "Class {key=value, ...}". */
    private static String started(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // A TreeMap sorts the keys, so the printed extras have a fixed order, such as {name=...,
        // url=...}, whatever order the Bundle returns them in.
        TreeMap<String, Object> extras = new TreeMap<>();
        // An intent without extras prints as an empty map, for example FlightActivity {}.
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) extras.put(key, intent.getExtras().get(key));
        }
        return intent.getComponent().getClassName() + " " + extras;
    }

    private static void tap(GridView grid, int position) {
        // The tapped item gets a freshly inflated view; its id argument is 0.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    @Test
    public void recommendedItemsOpenTheirRoute() throws Exception {
        // Logging in first means the check-in route is expected with the token as a query
        // parameter.
        standIn.logIn(0, "standin-token-0001");
        MainActivity main = standIn.launch();
        loadedGuide(main);
        ScreenFragment guide = (ScreenFragment) guideTab(main);
        // Each row holds a modeType, the route passed to menuClick and the expected started
        // screen. modeType 0 opens the web page; the check-in route takes the CHECKIN name and the
        // token, while any other URL keeps the name 服务. modeType 1 opens CityTerminalActivity.
        // modeType 2 maps a path to a screen or to a MainActivity fragmentId and terminal.
        // modeType 4 splits its route at '+' into userName and path for HintActivity.
        String[][] rows = {
                {"0", "https://www.airport.example/byairport-web/pecki_m/tip",
                        WEB + " {name=" + CHECKIN + ", url=https://www.airport.example/airport-web/pecki_m/tip?token=standin-token-0001}"},
                {"0", "https://mobile.airport-portal.example/#/parking", WEB + " {name=服务, url=https://mobile.airport-portal.example/#/parking}"},
                {"1", "https://www.airport.example/jct-vue/#/cityTerminal", CityTerminalActivity.class.getName() + " {nameString=城市候机楼}"},
                {"2", "/FlightSearch", FlightActivity.class.getName() + " {}"},
                {"2", "/T1FlightScreen", MAIN + " {fragmentId=1, terminal=0}"},
                {"2", "/T2FlightScreen", MAIN + " {fragmentId=1, terminal=1}"},
                {"2", "/RestaurantList", MAIN + " {fragmentId=3, terminal=1}"},
                {"2", "/passport/oneid", OneIdMainActivity.class.getName() + " {}"},
                {"2", "/BaggageSystem", BagManageActivity.class.getName() + " {}"},
                {"4", "YOUR_SECURITY_MINI_PROGRAM_ID+/pages/queue/index",
                        HintActivity.class.getName() + " {path=/pages/queue/index, userName=YOUR_SECURITY_MINI_PROGRAM_ID}"},
        };
        for (String[] row : rows) {
            guide.menuClick("服务", Integer.parseInt(row[0]), row[1]);
            // The route serves as the assertion message, so a failure names its row.
            assertEquals(row[1], row[2], started(main));
        }
    }

    @Test
    public void everyFullMenuEntryOpensItsRoute() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        MainActivity main = standIn.launch();
        ListView menu = loadedGuide(main).findViewById(R.id.screen_lv);
        // The expected check-in URL here uses a different host from the one that menuClick
        // produces in the previous test.
        String[][] rows = {   // the T1 menu, group by group
                {WEB + " {name=" + CHECKIN + ", url=https://www.portal.example/byairport-web/pecki_m/tip?token=standin-token-0001}",
                        FlightActivity.class.getName() + " {}", MAIN + " {fragmentId=1, terminal=0}",
                        HintActivity.class.getName() + " {path=/pages/queue/index, userName=YOUR_SECURITY_MINI_PROGRAM_ID}",
                        OneIdMainActivity.class.getName() + " {}"},
                {MAIN + " {fragmentId=3, terminal=1}", MAIN + " {fragmentId=3, terminal=1}", BagManageActivity.class.getName() + " {}",
                        WEB + " {name=停车缴费, url=https://mobile.airport-portal.example/#/parking}"},
                {CityTerminalActivity.class.getName() + " {nameString=城市候机楼}",
                        WEB + " {name=地铁查询, url=https://mobile.airport-portal.example/#/traffic/subway}"},
        };
        for (int group = 0; group < rows.length; group++) {
            // Group indexes 0 to 2 follow the three T1 tabs, and each group row is inflated afresh
            // to reach its grid.
            GridView grid = menu.getAdapter().getView(group, null, menu).findViewById(R.id.all_item_gv);
            for (int i = 0; i < rows[group].length; i++) {
                tap(grid, i);
                // The item's name serves as the assertion message.
                assertEquals(texts(grid, R.id.screen_gv_item_name).get(i), rows[group][i], started(main));
            }
        }
    }

    @Test
    public void theRecommendedLoungesOpenThePlayTabOnLounges() throws Exception {
        // No login is needed, because this route carries no token.
        MainActivity main = standIn.launch();
        View view = loadedGuide(main);
        // The departure scene is chosen first, since the recommended grid depends on the scene.
        view.findViewById(R.id.screen_ll_departure).performClick();
        GridView grid = view.findViewById(R.id.screen_fragment_gv_recommend);
        assertEquals("贵宾休息室", texts(grid, R.id.screen_gv_item_name).get(1));
        tap(grid, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // fragmentId 3 names the play tab in MainActivity's intent.
        assertEquals(3, intent.getIntExtra("fragmentId", 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TextView lounges = controller.get().findViewById(R.id.play_tv_lounge);
        // The lounge label is checked by its text colour against R.color.white.
        assertEquals(lounges.getResources().getColor(R.color.white), lounges.getCurrentTextColor());
        // The activity built here is torn down so that it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
