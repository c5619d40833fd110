/*
 * Robolectric tests of the main flight tab. One part is the CAN board, with its terminal dropdown,
 * its departures and arrivals switch, and its status colours. The other parts are the list of
 * followed flights with unfollow, and the tab shown when another airport is set. Board rows are
 * checked against the StandIn seed: assertBoard finds each row's flight by number, day and
 * terminal, rebuilds the expected cells, and checks the time order. Followed-flight tests log in
 * first, open the tab through flightTab(), and wait for the list's count before clicking its row
 * buttons.
 */
package com.tallevia.baiyun.airportpass.activity.flight;

import static com.tallevia.baiyun.airportpass.StandIn.select;
import static com.tallevia.baiyun.airportpass.StandIn.shown;
import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.bean.flight.FlightBean;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Main tab 1: the CAN board, the followed flights with unfollow, and the tab at another airport. */
@RunWith(RobolectricTestRunner.class)
public class FlightTabTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * The cell order here fixes the order of row()'s list and of assertBoard's expected list.
     */
    private static final int[] CELLS = {R.id.fs_result_item_flt, R.id.fs_result_item_depTime, R.id.fs_result_item_checkinDesk,
            R.id.fs_result_item_checkinTime, R.id.fs_result_item_stopCity};

    /**
     * Selects the flight tab in the bottom navigation and returns the fragment then shown.
     */
    private static Fragment flightTab(MainActivity main) {
        select(main, R.id.navigation_flight);
        return shown(main);
    }

    /**
     * Inflates the row through the adapter, so positions past the screen can be read too.
     */
    private static List<String> row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        List<String> cells = new ArrayList<>();
        for (int id : CELLS) cells.add(text(row, id));
        return cells;
    }

    /**
     * LocalTime wraps past midnight: 21:30 minus 180 gives 18:30, and 01:00 minus 180 gives 22:00.
     */
    private static String hhmm(String time, int minutesBefore) {
        return LocalTime.parse(time).minusMinutes(minutesBefore).format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    /** The board's rows as the seed's flights of today at that terminal would fill them, in time order. */
    private void assertBoard(ListView board, boolean arrivals, String terminal) {
        // The prefix builds seed field names such as depAirportCode or arrTerminal for the chosen
        // direction.
        String side = arrivals ? "arr" : "dep";
        String last = "";
        // Starts at 1 because row 0 is the header.
        for (int i = 1; i < board.getCount(); i++) {
            List<String> cells = row(board, i);
            JsonObject f = null;
            for (JsonElement e : standIn.seed.getAsJsonArray("flights")) {
                JsonObject o = e.getAsJsonObject();
                // Only today's flights at CAN in the given terminal match; if several match, the
                // last one wins.
                if (o.get("flightNo").getAsString().equals(cells.get(0)) && o.get("dayOffset").getAsInt() == 0
                        && "CAN".equals(o.get(side + "AirportCode").getAsString()) && terminal.equals(o.get(side + "Terminal").getAsString())) f = o;
            }
            assertNotNull(cells.get(0), f);
            // A transfer city, when present, goes on a second line below the end or start city.
            String city = f.get(arrivals ? "depCity" : "arrCity").getAsString() + (f.has("transferCity") ? "\n" + f.get("transferCity").getAsString() : "");
            // Departures show the counter and a check-in window from 180 to 45 minutes before
            // departure, so 21:30 gives "18:30至\n20:45". Arrivals show the gate and arrTime. The
            // second cell is depTime in both directions.
            assertEquals(Arrays.asList(cells.get(0), f.get("depTime").getAsString(),
                    f.get(arrivals ? "arrGate" : "checkInCounter").getAsString(),
                    arrivals ? f.get("arrTime").getAsString() : hhmm(f.get("depTime").getAsString(), 180) + "至\n" + hhmm(f.get("depTime").getAsString(), 45),
                    city), cells);
            String time = f.get(side + "Time").getAsString();
            // String comparison works as time order because the times are zero-padded HH:mm; equal
            // times are allowed.
            assertTrue(last.compareTo(time) <= 0);
            last = time;
        }
    }

    @Test
    public void boardShowsEightFlightsOfTheTerminalAndDirectionChosen() throws Exception {
        View tab = flightTab(standIn.launch()).getView();
        ListView board = tab.findViewById(R.id.ff_flt_list_view);
        // Nine rows means the header plus eight flights.
        waitFor(() -> board.getCount() == 9);
        assertEquals(Arrays.asList("航班号", "计划起飞", "值机柜台", "办票时间", "终点\n经停站"), row(board, 0));
        assertEquals(9, board.getCount());
        assertBoard(board, false, "T1");

        String firstT1 = row(board, 1).get(0);
        tab.findViewById(R.id.ff_nice_dropdown).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView terminals = popup.getContentView().findViewById(R.id.dropdown_listView);
        // Clicking the container of the dropdown's item 1 picks the second terminal, T2.
        terminals.getAdapter().getView(1, null, terminals).findViewById(R.id.layout_container).performClick();
        // Waiting for the first row to change keeps assertBoard from checking the old T1 rows
        // while T2 is still loading.
        waitFor(() -> board.getCount() == 9 && !firstT1.equals(row(board, 1).get(0)));
        assertBoard(board, false, "T2");

        ((SwitchCompat) tab.findViewById(R.id.flight_io_switch_btn)).setChecked(true);
        // The header switches only once the arrivals load, so the test waits for its third cell to
        // read 出口.
        waitFor(() -> board.getCount() == 9 && "出口".equals(row(board, 0).get(2)));
        assertEquals(Arrays.asList("航班号", "计划起飞", "出口", "预计到达", "起点\n经停站"), row(board, 0));
        assertBoard(board, true, "T2");
    }

    @Test
    public void boardStatusColoursFollowTheState() {
        // Entry 0 is the header text 状态, which is coloured grey like 计划.
        String[] states = {"状态", "到达", "起飞", "备降", "取消", "延误", "登机结束", "正在值机", "催促登机", "计划"};
        int grey = Color.parseColor("#BBBFC7"), green = Color.parseColor("#2E9E5B"), red = Color.parseColor("#E53935"),
                orange = Color.parseColor("#FF8A00");
        int[] colours = {grey, green, green, red, red, red, red, orange, orange, grey};
        List<FlightBean> rows = new ArrayList<>();
        for (String state : states) {
            FlightBean bean = new FlightBean();
            bean.setStatus(state);
            rows.add(bean);
        }
        // The adapter is built directly from beans that hold only a status, with no tab and no
        // load.
        FlightAdapter adapter = new FlightAdapter(RuntimeEnvironment.getApplication(), rows);
        for (int i = 0; i < states.length; i++) {
            TextView status = adapter.getView(i, null, null).findViewById(R.id.fs_result_item_status);
            assertEquals(states[i], status.getText().toString());
            // The state string is the assertion message, so a failure names the state with the
            // wrong colour.
            assertEquals(states[i], colours[i], status.getCurrentTextColor());
        }
    }

    /**
     * Waits for exactly one followed row, the count that account 0 has in the seed.
     */
    private ListView followedList(MainActivity main) throws Exception {
        ListView followed = flightTab(main).getView().findViewById(R.id.ff_flt_eye_listView);
        waitFor(() -> followed.getCount() == 1);
        return followed;
    }

    @Test
    public void followedFlightsShowOnTheTabAndCheckInOpensItsPage() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        MainActivity main = standIn.launch();
        ListView followed = followedList(main);
        View row = followed.getAdapter().getView(0, null, followed);
        assertEquals("CZ3539", text(row, R.id.ff_flt_eye_item_flt));
        assertEquals("21:30", text(row, R.id.ff_flt_eye_item_depTime));
        assertEquals("23:45", text(row, R.id.ff_flt_eye_item_desTime));
        assertEquals("广州白云国际机场", text(row, R.id.ff_flt_eye_item_depAirport));
        assertEquals("上海浦东国际机场", text(row, R.id.ff_flt_eye_item_desAirport));
        assertEquals("中国南方航空", text(row, R.id.ff_flt_eye_item_airline));
        assertTrue(text(row, R.id.ff_flt_eye_item_date_and_week).startsWith(LocalDate.now().toString().replace('-', '.')));
        assertEquals("MU3539,HO1539", text(row, R.id.ff_flt_eye_item_share_flt));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ff_flt_eye_item_share_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ff_flt_no_eye).getVisibility());

        // Consumes the activity started during launch, so the next getNextStartedActivity is the
        // one from the check-in click.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.ff_flt_eye_checkin_now).performClick();
        // The check-in page URL ends with the logged-in token.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("pecki_m/tip?token=standin-token-0001"));
    }

    @Test
    public void unfollowOnTheTabRemovesTheRowAndTheFollow() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        MainActivity main = standIn.launch();
        ListView followed = followedList(main);
        followed.getAdapter().getView(0, null, followed).findViewById(R.id.ff_flt_eye_item_cancel).performClick();
        waitFor(() -> followed.getCount() == 0);
        assertEquals(0, followed.getCount());
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ff_flt_no_eye).getVisibility());
        // Reads the follow list for the account's openId through NetUtil.get; a total of 0 shows
        // the unfollow was sent and the row was not merely hidden.
        String left = NetUtil.get("https://api.flightinfo.example/flight-info/customListForApp?openId=oSTANDIN0000000000000000001");
        assertEquals(0, new JSONObject(left).getJSONObject("data").getInt("total"));
    }

    @Test
    public void twoUnfollowsBeforeEitherAnswerRemoveBothRows() throws Exception {
        standIn.logIn(1, "standin-token-0002");   // two followed flights
        ListView followed = followedList(standIn.launch());
        // Both cancels are clicked before any answer is awaited, so the second comes while the
        // first is still pending; both rows must still go.
        followed.getAdapter().getView(0, null, followed).findViewById(R.id.ff_flt_eye_item_cancel).performClick();
        followed.getAdapter().getView(1, null, followed).findViewById(R.id.ff_flt_eye_item_cancel).performClick();
        assertTrue(waitFor(() -> followed.getCount() == 0));
    }

    @Test
    public void unfollowRefusedKeepsTheRowAndSaysSo() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        MainActivity main = standIn.launch();
        ListView followed = followedList(main);
        // unfollowed elsewhere after the list loaded
        NetUtil.get("https://api.flightinfo.example/flight-info/cancelFlightNo?flightNo=CZ3539&depAirportCode=CAN&depDate="
                + LocalDate.now() + "&arrAirportCode=PVG&openId=oSTANDIN0000000000000000001");
        // This flight was already cancelled above, so the app's own cancel is refused.
        followed.getAdapter().getView(0, null, followed).findViewById(R.id.ff_flt_eye_item_cancel).performClick();
        waitFor(() -> "取消失败.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消失败.", ShadowToast.getTextOfLatestToast());
        // A refused cancel leaves the row in place.
        assertEquals(1, followed.getCount());
    }

    @Test
    public void theTabAtAnotherAirportSearchesFromThatAirport() throws Exception {
        UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication()).setAirportInfo("北京首都国际机场", "PEK", "T1");
        Fragment tab = flightTab(standIn.launch());
        // With PEK set, the tab is the search form rather than the CAN board.
        assertTrue(tab instanceof FlightAiportFragment);
        assertEquals("北京首都国际机场", text(tab.getView(), R.id.flight_tv_depart));
        // The date shown is today's MM-dd, taken from characters 5 onward of yyyy-MM-dd.
        assertEquals(LocalDate.now().toString().substring(5), text(tab.getView(), R.id.information_tv_today_date));
    }
}
