/*
 * Opens screens directly, through GoActivity helpers or Robolectric, and checks what each shows or
 * loads. For the helper-started screens, a plain Activity serves as the starting activity: the
 * helper starts from it, and the test reads the intent back from its shadow to build the target.
 * The consent test instead launches MainActivity with its prefs cleared and follows the intent it
 * starts for result to the agreement pages.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeWebViewActivity;
import com.tallevia.baiyun.airportpass.bean.home.NewsBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Screens with no caller in the running app (news, indoor map SDK, old passport form) and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * A fresh plain Activity for each test, since JUnit builds a new test instance per method; its
     * shadow records what the helpers start from it.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newsPageShowsTheItem() {
        // Fields are copied one by one from the seed's first news item, and the asserts below
        // compare against literal text, so they also pin that seed entry.
        JsonObject item = standIn.seed.getAsJsonArray("news").get(0).getAsJsonObject();
        NewsBean news = new NewsBean();
        news.setId(item.get("id").getAsInt());
        news.setTitle(item.get("title").getAsString());
        news.setPublishUser(item.get("publishUser").getAsString());
        news.setUpdateTime(item.get("updateTime").getAsString());
        news.setContent(item.get("content").getAsString());
        GoActivity.goNewsActivity(caller, news);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        HomeNewsActivity page = Robolectric.buildActivity(HomeNewsActivity.class, intent).setup().get();
        assertEquals("白云机场T2航站楼新增自助值机设备", text(page, R.id.home_news_title));
        assertEquals("白云机场", text(page, R.id.home_news_publishUser));
        assertEquals("2024-05-06 10:00:00", text(page, R.id.home_news_updateTime));
        // Trimmed so that whitespace around the rendered content does not fail the match.
        assertEquals("为方便旅客出行，T2航站楼出发大厅新增30台自助值机设备。", text(page, R.id.home_news_content).trim());
    }

    @Test
    public void indoorMapPageLoadsItsMap() {
        GoActivity.goSimpleActivity(caller);
        ActivityController<SimpleActivity> controller =
                Robolectric.buildActivity(SimpleActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        WebView map = controller.get().findViewById(R.id.webView);
        assertEquals("https://test.seeklane.com/seeklane/mb/test/index.html", shadowOf(map).getLastLoadedUrl());
        // Destroying the controller runs the activity's teardown inside the test as well.
        controller.destroy();
    }

    @Test
    public void oldPassportFormOpensAndStaysOnItsTaps() {
        // Built without an intent, so the number field starts empty.
        ConfilmPassPortActivity form = Robolectric.buildActivity(ConfilmPassPortActivity.class).setup().get();
        assertEquals("", text(form, R.id.et_passport_num));
        for (int id : new int[]{R.id.et_passport_birth, R.id.et_passport_validity, R.id.btn_passport_next}) {
            form.findViewById(id).performClick();
        }
        // With every field left empty, none of the three taps finishes the form.
        assertFalse(form.isFinishing());
    }

    @Test
    public void consentScreenOpensTheAgreementPages() throws Exception {
        // Clearing userInfo before launch makes main start the consent screen for result, and the
        // next line reads that intent back.
        StandIn.prefs("userInfo").edit().clear().commit();
        MainActivity main = standIn.launch();
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        SecretPersonnelActivty consent = Robolectric.buildActivity(SecretPersonnelActivty.class, ask).setup().get();
        Object[][] rows = {
                {R.id.secret_tv_user_1, "https://www.airport-portal.example/jct-vue/#/protocol/userProtocol", "用户协议"},
                {R.id.secret_tv_user_2, "https://www.airport-portal.example/jct-vue/#/protocol/userProtocol", "用户协议"},
                {R.id.secret_tv_personnel, "https://www.airport-portal.example/jct-vue/#/protocol/privacyPolicy", "隐私条例"},
        };
        // Both user-agreement links must open the same URL; here the URL and title are compared
        // exactly, not as substrings.
        for (Object[] row : rows) {
            consent.findViewById((int) row[0]).performClick();
            Intent intent = shadowOf(consent).getNextStartedActivity();
            MeWebViewActivity page = Robolectric.buildActivity(MeWebViewActivity.class, intent).setup().get();
            assertEquals(row[1], shadowOf((WebView) page.findViewById(R.id.me_wv)).getLastLoadedUrl());
            assertEquals(row[2], text(page, R.id.tab_name));
        }
    }
}
