/*
 * Checks how the play tab's list answers its controls: the category buttons, the search field, the
 * filter screen PlayTypeActivity with its clean button, and the three spinners above the grid.
 * Each test taps a control and then polls the grid names until they match. It reuses playTab and
 * names from PlayBrowseTest, along with its reset of the static state before and after each test.
 * The filter screen runs as its own activity, and its result, code 201 with its result intent, is
 * handed back to MainActivity by hand.
 */
package com.tallevia.baiyun.airportpass.activity.play;

import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static com.tallevia.baiyun.airportpass.activity.play.PlayBrowseTest.names;
import static com.tallevia.baiyun.airportpass.activity.play.PlayBrowseTest.playTab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeMainRelaxRoom;
import com.tallevia.baiyun.airportpass.activity.play.eleme.PlayTypeActivity;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Category buttons, the name search probe, the filter screen, its clean button and the NiceSpinners. */
@RunWith(RobolectricTestRunner.class)
public class PlayFilterTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    @After
    public void freshPlayState() {
        // Delegates to the PlayBrowseTest reset, so the static category, the filters and the
        // per-airport caches start and end at the same defaults.
        new PlayBrowseTest().freshPlayState();
    }

    /**
     * The click comes before the poll because the list reloads asynchronously; the message names
     * both lists, so a timeout shows what the grid held instead.
     */
    private static void showsAfterTap(View play, int buttonId, List<String> expected) throws InterruptedException {
        play.findViewById(buttonId).performClick();
        assertTrue(expected + " != " + names(play), waitFor(() -> expected.equals(names(play))));
    }

    @Test
    public void categoryButtonsReloadTheList() throws Exception {
        View play = playTab(standIn.launch());
        showsAfterTap(play, R.id.play_tv_lounge, asList("国内头等舱休息室", "国际贵宾厅"));
        showsAfterTap(play, R.id.play_tv_retail, asList("中免免税店"));
        // The shop category has no entries, so names is empty and the footer reads "没有商铺信息"
        // instead of the end text.
        showsAfterTap(play, R.id.play_tv_shop, Collections.<String>emptyList());
        assertTrue(waitFor(() -> "没有商铺信息".equals(((TextView) play.findViewById(R.id.fp_bottom_text)).getText().toString())));
        // Tapping food again restores the full first page, so no earlier category's list lingers.
        showsAfterTap(play, R.id.play_tv_cate, PlayBrowseTest.FOOD);
    }

    @Test
    public void nameSearchTakesTheCategoryOfTheFirstMatch() throws Exception {
        MainActivity main = standIn.launch();
        View play = playTab(main);
        ((EditText) play.findViewById(R.id.play_et_search)).setText("咖啡");
        // A search takes the category of its first match: "咖啡" leaves one café, and "休息室" switches
        // to lounges, with playType becoming 1.
        showsAfterTap(play, R.id.play_tv_search, asList("太平洋咖啡"));
        ((EditText) play.findViewById(R.id.play_et_search)).setText("休息室");
        showsAfterTap(play, R.id.play_tv_search, asList("国内头等舱休息室"));
        assertEquals(1, PlayFragment.playType);
        // a lounge found by search opens the lounge screen (CAN lounges are type 8)
        tapCell(play, 0);
        Intent lounge = shadowOf(main).getNextStartedActivity();
        assertEquals(ElemeMainRelaxRoom.class.getName(), lounge.getComponent().getClassName());
        assertEquals("M0506", lounge.getStringExtra("businessCode"));
    }

    static void tapCell(View play, int position) {
        androidx.recyclerview.widget.RecyclerView grid = play.findViewById(R.id.play_gv);
        // View type 1 is passed directly, so the position must hold a shop cell, not the footer;
        // the tap goes to the cell's LinearLayout1.
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 1);
        grid.getAdapter().bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.LinearLayout1).performClick();
    }

    /** Opens the filter screen from the bar, lets it choose, and hands its result back to the tab. */
    private static void filter(MainActivity main, View play, String text, int... buttons) {
        // The filter screen is built from the intent the bar started, and its 201 result with the
        // result intent is delivered to MainActivity as a return would.
        play.findViewById(R.id.play_ll_spinner_2).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayTypeActivity.class.getName(), started.getComponent().getClassName());
        PlayTypeActivity type = Robolectric.buildActivity(PlayTypeActivity.class, started).setup().get();
        // Buttons are tapped and the text set before play_type_tv_accomplish, which ends the
        // screen with 201.
        for (int id : buttons) type.findViewById(id).performClick();
        ((EditText) type.findViewById(R.id.play_type_et_search)).setText(text);
        type.findViewById(R.id.play_type_tv_accomplish).performClick();
        assertEquals(201, shadowOf(type).getResultCode());
        shadowOf(main).receiveResult(started, 201, shadowOf(type).getResultIntent());
    }

    @Test
    public void filterScreenNarrowsTheListAndCleanResetsIt() throws Exception {
        MainActivity main = standIn.launch();
        View play = playTab(main);
        // T1, aj2 and cf3 together leave one food shop, and the spinner labels show the chosen
        // values.
        filter(main, play, "", R.id.play_type_tv_t1, R.id.play_type_tv_aj2, R.id.play_type_tv_cf3);
        assertTrue(waitFor(() -> asList("肯德基").equals(names(play))));
        assertEquals(asList("T1", "国际出发", "安检后"),
                asList(text(play, R.id.play_tv_spinner_1), text(play, R.id.play_tv_spinner_2), text(play, R.id.play_tv_spinner_3)));
        // No buttons are passed, so only the text "贵宾" narrows the list; it finds a lounge and the
        // category moves to lounges.
        filter(main, play, "贵宾");
        assertTrue(waitFor(() -> asList("国际贵宾厅").equals(names(play))));
        assertEquals(1, PlayFragment.playType);

        // Clean restores the full food page and puts the three spinner labels back to their
        // defaults.
        showsAfterTap(play, R.id.play_tv_clean, PlayBrowseTest.FOOD);
        assertEquals(asList("航站楼", "出发/到达", "安检前后"),
                asList(text(play, R.id.play_tv_spinner_1), text(play, R.id.play_tv_spinner_2), text(play, R.id.play_tv_spinner_3)));
    }

    /** Picks entry position of a NiceSpinner's popup. */
    private static void pick(View play, int spinnerId, int position) {
        play.findViewById(spinnerId).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is either the ListView itself or a group holding one.
        ListView list = content instanceof ListView ? (ListView) content : findList((ViewGroup) content);
        // performItemClick goes through the list's item listener with a freshly bound row, as a
        // tap would; position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Depth-first search returning the first ListView under group, or null when there is none.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) return (ListView) child;
            if (child instanceof ViewGroup && findList((ViewGroup) child) != null) return findList((ViewGroup) child);
        }
        return null;
    }

    /**
     * Each pick narrows on top of the one before: terminal entry 1 leaves seven shops, the
     * play_spinner_da pick leaves three, and the play_spinner_check pick leaves one.
     */
    @Test
    public void spinnersQueryWithTheTerminalAndSidesJustChosen() throws Exception {
        View play = playTab(standIn.launch());
        pick(play, R.id.play_spinner_terminal, 1);
        assertTrue(waitFor(() -> names(play).size() == 7 && names(play).contains("翠华餐厅")));
        pick(play, R.id.play_spinner_da, 0);
        assertTrue(waitFor(() -> asList("麦当劳", "翠华餐厅", "马子禄牛肉面").equals(names(play))));
        pick(play, R.id.play_spinner_check, 0);
        assertTrue(waitFor(() -> asList("翠华餐厅").equals(names(play))));
    }
}
