/*
 * Launches MainActivity through StandIn and checks what HomeFragment shows from the seeded
 * weather, banner, news and merchant data, and what each tap starts. Tests that change a feed edit
 * standIn.seed before launch(). A tapped link is checked by building MeWebViewActivity from the
 * started intent and reading the URL its WebView last loaded, so the assertion covers how that
 * page turns the intent into a URL. The feeds arrive asynchronously, so each test polls with
 * waitFor before asserting.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import static com.tallevia.baiyun.airportpass.StandIn.fragment;
import static com.tallevia.baiyun.airportpass.StandIn.page;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.me.HintActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeWebViewActivity;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeMainActivity;
import com.youth.banner.Banner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Weather, banners, headline tickers, recommended food: the home tab's feeds from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    @Rule
    public final StandIn standIn = new StandIn();

    static HomeFragment home(MainActivity activity) {
        return fragment(activity, HomeFragment.class);
    }

    /** The URL the page container loads for a started page intent. */
    static String loadedUrl(Intent page) {
        // Robolectric only records the started intent, so the page is built from it here; the
        // WebView shadow remembers the last URL passed to loadUrl.
        MeWebViewActivity web = Robolectric.buildActivity(MeWebViewActivity.class, page).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.me_wv)).getLastLoadedUrl();
    }

    /**
     * The home ticker opens articles under NEWS and the service tab's ticker under SERVICE_NEWS,
     * each followed by the article id.
     */
    private static final String NEWS = "https://www.airport-group.example/byairport-web/menu/index?urlKey=news&isapp=1&id=";
    private static final String SERVICE_NEWS = "https://www.hubportal.example/byairport-web/menu/index?urlKey=news&isapp=1&id=";

    /** The texts of the switcher's two lines (which of them is in front is not asked). */
    static List<String> texts(TextSwitcher switcher) {
        // TextSwitcher holds two TextViews and flips between them, so a title may sit in either
        // child.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < switcher.getChildCount(); i++) {
            texts.add(((TextView) switcher.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void weatherShowsTemperatureAndIcon() throws Exception {
        View view = home(standIn.launch()).getView();
        TextView temp = view.findViewById(R.id.home_banner_tv_weather);
        // Polling for the degree sign waits for the weather reply; the exact text is asserted
        // next.
        waitFor(() -> temp.getText().toString().endsWith("℃"));
        assertEquals("26℃", temp.getText().toString());
        ImageView icon = view.findViewById(R.id.home_banner_iv_weather);
        // getCreatedFromResId tells which drawable resource the icon was set from.
        assertEquals(R.drawable.weather_101, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bannerTapsOpenTheirLinks() throws Exception {
        MainActivity activity = standIn.launch();
        View view = home(activity).getView();
        Banner first = view.findViewById(R.id.home_banner);
        Banner second = view.findViewById(R.id.home_banner_2);
        // Three items on the first banner and one on the second mean both banner feeds have
        // loaded.
        waitFor(() -> first.getRealCount() == 3 && second.getRealCount() == 1);
        // The counter reads position 1 of 3 before any swipe.
        assertEquals("1/3", ((TextView) view.findViewById(R.id.home_tv_banner_num)).getText().toString());
        assertEquals(View.VISIBLE, second.getVisibility());

        // Clicking a banner item starts the page container with that banner's link.
        page(first, 0).performClick();
        assertEquals("https://mobile.airport-portal.example/#/activity/summer", loadedUrl(shadowOf(activity).getNextStartedActivity()));
        page(second, 0).performClick();
        assertEquals("https://mobile.airport-portal.example/#/privateButler", loadedUrl(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void miniProgramBannerOpensTheHint() throws Exception {
        MainActivity activity = standIn.launch();
        Banner first = home(activity).getView().findViewById(R.id.home_banner);
        waitFor(() -> first.getRealCount() == 3);
        // Item 1 is a mini-program banner, so it starts HintActivity with userName and path extras
        // instead of a web page.
        page(first, 1).performClick();
        Intent hint = shadowOf(activity).getNextStartedActivity();
        assertEquals(HintActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals("YOUR_MINI_PROGRAM_ID", hint.getStringExtra("userName"));
        assertEquals("/pages/index/index", hint.getStringExtra("path"));
    }

    @Test
    public void anEmptyBannerListShowsTheDemoImage() throws Exception {
        JsonArray banners = standIn.seed.getAsJsonArray("banners");
        // Removing from index 2 down keeps the lower indexes valid; going up, removing 0 would
        // shift the next row to 0 and the loop would skip it.
        for (int i = 2; i >= 0; i--) {
            banners.remove(i);   // the three first-banner rows at CAN
        }
        Banner first = home(standIn.launch()).getView().findViewById(R.id.home_banner);
        // With no banner rows left, the first banner still shows one item, the bundled demo image,
        // compared bitmap to bitmap below.
        waitFor(() -> first.getRealCount() == 1);
        ImageView image = (ImageView) page(first, 0);
        waitFor(() -> image.getDrawable() != null);
        Bitmap demo = BitmapFactory.decodeResource(image.getResources(), R.mipmap.banner_demo_1);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(demo));
    }

    @Test
    public void headlineTickerOpensTheTitleShown() throws Exception {
        MainActivity activity = standIn.launch();
        TextSwitcher ticker = home(activity).getView().findViewById(R.id.home_tv_notice);
        waitFor(() -> texts(ticker).contains("白云机场T2航站楼新增自助值机设备"));
        // A click opens the title currently shown: 301 first, then after three seconds of
        // main-looper time the switcher has moved on and the click opens 302.
        ticker.performClick();
        assertEquals(NEWS + "301", loadedUrl(shadowOf(activity).getNextStartedActivity()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(texts(ticker).contains("五一假期出行提示：请提前2小时到达机场"));
        ticker.performClick();
        assertEquals(NEWS + "302", loadedUrl(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void serviceTabTickerOpensTheTitleShown() throws Exception {
        MainActivity activity = standIn.launch();
        TextSwitcher ticker = home(activity).getView().findViewById(R.id.home_service_tv_headerNews);
        waitFor(() -> texts(ticker).contains("白云机场T2航站楼新增自助值机设备"));
        ticker.performClick();
        assertEquals(SERVICE_NEWS + "301", loadedUrl(shadowOf(activity).getNextStartedActivity()));
        // The service tab's ticker advances on the same three-second step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ticker.performClick();
        assertEquals(SERVICE_NEWS + "302", loadedUrl(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void foodGridShowsFourMerchantsWithACoverAndOpensTheOneTapped() throws Exception {
        JsonArray merchants = standIn.seed.getAsJsonArray("merchants");
        // The copy gives a fifth T1 food merchant under a new id and name, so the grid has more
        // candidates than its four cells.
        JsonObject extra = merchants.get(3).getAsJsonObject().deepCopy();   // 陶陶居, T1 food
        extra.addProperty("id", 510);
        extra.addProperty("merchantName", "炳胜");
        merchants.add(extra);
        // With 陶陶居's cover cleared, the grid still fills four cells and ends with the copy 炳胜.
        merchants.get(3).getAsJsonObject().addProperty("coverImg", "");   // the first T1 one has no cover
        MainActivity activity = standIn.launch();
        GridView grid = home(activity).getView().findViewById(R.id.home_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        assertEquals("星巴克", cellName(grid, 0));
        assertEquals("炳胜", cellName(grid, 3));

        // performItemClick runs the grid's item listener for position 0; the started
        // ElemeMainActivity carries that merchant's id 505, business code M0505 and payType 1.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElemeMainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(505, shop.getIntExtra("merchantId", 0));
        assertEquals("M0505", shop.getStringExtra("businessCode"));
        assertEquals(1, shop.getIntExtra("payType", 0));
    }

    private static String cellName(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.home_gv_item_text)).getText().toString();
    }
}
