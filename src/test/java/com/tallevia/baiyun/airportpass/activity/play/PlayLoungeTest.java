/*
 * Follows a lounge from the play grid into ElemeMainRelaxRoom. The first test checks the intent
 * extras, the fields the screen shows, the buy button's hand-off to ElemeRelaxRoomDetailActivity
 * and the indoor map link. A second test opens the screen with the network stopped and checks that
 * it ends its loading with a toast. The grid helpers and the static reset come from PlayBrowseTest
 * and PlayFilterTest.
 */
package com.tallevia.baiyun.airportpass.activity.play;

import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static com.tallevia.baiyun.airportpass.activity.play.PlayBrowseTest.names;
import static com.tallevia.baiyun.airportpass.activity.play.PlayBrowseTest.playTab;
import static com.tallevia.baiyun.airportpass.activity.play.PlayFilterTest.tapCell;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeWebViewActivity;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeMainRelaxRoom;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeRelaxRoomDetailActivity;
import com.tallevia.baiyun.airportpass.util.GoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A lounge of the grid opens its detail screen (name, closing time, location, introduce, first price, buy, indoor map at CAN). */
@RunWith(RobolectricTestRunner.class)
public class PlayLoungeTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    @After
    public void freshPlayState() {
        new PlayBrowseTest().freshPlayState();
    }

    @Test
    public void loungeOfTheGridShowsItsDetailAndIndoorMap() throws Exception {
        MainActivity main = standIn.launch();
        View play = playTab(main);
        play.findViewById(R.id.play_tv_lounge).performClick();
        assertTrue(waitFor(() -> asList("国内头等舱休息室", "国际贵宾厅").equals(names(play))));
        // Position 1 is the second lounge, "国际贵宾厅", whose merchant id 515 and cover image travel
        // as extras.
        tapCell(play, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ElemeMainRelaxRoom.class.getName(), intent.getComponent().getClassName());
        assertEquals(515, intent.getIntExtra("merchantId", 0));
        assertEquals("https://www.airport.example/airport-image/merchant/515-cover.jpg", intent.getStringExtra("coverImg"));

        ElemeMainRelaxRoom room = Robolectric.buildActivity(ElemeMainRelaxRoom.class, intent).setup().get();
        assertEquals("国际贵宾厅", text(room, R.id.eleme_store_detail_productName));
        assertEquals("05:30-次日01:00", text(room, R.id.eleme_store_detail_time));
        assertEquals("T1航站楼国际出发区二楼", text(room, R.id.eleme_store_detail_location));
        View buy = room.findViewById(R.id.eleme_store_detail_buyBtn);
        // The buy button turns visible after the screen's own load, so it is polled before the
        // introduce and price checks.
        assertTrue(waitFor(() -> buy.getVisibility() == View.VISIBLE));
        assertEquals("国际航班旅客休息室，提供自助餐饮、淋浴与安静休息区，凭当日国际航班登机牌入内。", text(room, R.id.eleme_store_detail_desc).trim());
        assertEquals("168", text(room, R.id.eleme_store_detail_price));
        WebView introduce = room.findViewById(R.id.eleme_store_detail_wv);   // loadData would read the HTML as URL-encoded
        assertTrue(shadowOf(introduce).getLastLoadDataWithBaseURL().data.contains("凭当日国际航班登机牌入内"));
        // Buying passes the merchant code "M0515" and id 515 on to the voucher screen.
        buy.performClick();
        Intent voucher = shadowOf(room).getNextStartedActivity();
        assertEquals(ElemeRelaxRoomDetailActivity.class.getName(), voucher.getComponent().getClassName());
        assertEquals("M0515", voucher.getStringExtra("merchantCode"));
        assertEquals(515, voucher.getIntExtra("merchantId", 0));
        // errd_followMe opens the indoor map in MeWebViewActivity with a maps.rtmap.com url and
        // the name "T1室内导航".
        room.findViewById(R.id.errd_followMe).performClick();
        Intent map = shadowOf(room).getNextStartedActivity();
        assertEquals(MeWebViewActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra("url").startsWith("https://maps.rtmap.com/"));
        assertEquals("T1室内导航", map.getStringExtra("name"));
    }

    @Test
    public void withNoNetworkTheLoungePageEndsItsLoading() throws Exception {
        MainActivity main = standIn.launch();
        standIn.start().stop();   // no network from here
        // The screen is started through GoActivity with the same id, code, name, location and
        // hours as the grid case, so only the missing network differs.
        GoActivity.goElemeMainRelaxRoom(main, 515, "M0515", "国际贵宾厅", "", "T1航站楼国际出发区二楼", "05:30-次日01:00", "T1");
        Robolectric.buildActivity(ElemeMainRelaxRoom.class, shadowOf(main).getNextStartedActivity()).setup();
        assertTrue(waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        // loading() reading false shows the failed request also cleared the loading state, not
        // only raised the toast.
        assertFalse(StandIn.loading());
    }
}
