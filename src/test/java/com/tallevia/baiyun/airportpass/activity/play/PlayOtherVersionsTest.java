/*
 * Builds screens and adapters that the running app no longer opens directly with Robolectric, then
 * checks what they render. The StandIn rule supplies the server replies. A test calls
 * standIn.start() before any page that fetches, then StandIn.waitFor polls until the reply from
 * the request thread reaches the view. texts() and CELL read the same three labels from each
 * merchant adapter's cell, so whole rows compare as lists. The first test covers the old merchant
 * page's two failure paths. The second walks each old screen or adapter in turn, using one empty
 * activity and one detached parent.
 */
package com.tallevia.baiyun.airportpass.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeDiscountActivity_new;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeDiscountAdapter;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeMain;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeMainNewActivity;
import com.tallevia.baiyun.airportpass.bean.play.ElemeDiscountBean;
import com.tallevia.baiyun.airportpass.bean.play.StoreInfoBean;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The versions the running program no longer reaches, built through their class and given data (ElemeMain: the stand-in's). */
@RunWith(RobolectricTestRunner.class)
public class PlayOtherVersionsTest {
    /**
     * A non-static JUnit rule, so each test gets its own StandIn; it is also the handle through
     * which tests start, stop and query the server.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Returns the text of each listed TextView under view, in the order of ids, so a whole row is
     * checked with one list equality. A missing id or a view that is not a TextView throws instead
     * of yielding a wrong value.
     */
    private static List<String> texts(View view, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(((TextView) view.findViewById(id)).getText().toString());
        return out;
    }

    /**
     * Label, hours and location ids of one merchant grid cell, read the same way from all three
     * merchant adapters below.
     */
    private static final int[] CELL = {R.id.home_gv_item_text, R.id.home_gv_item_time, R.id.home_gv_item_location};

    @Test
    public void theOldMerchantPageIgnoresALateReplyAndEndsItsLoadingWithNoNetwork() throws Exception {
        // The server must run for this first page so that its request has a reply to deliver late.
        standIn.start();
        Intent mcd = new Intent(RuntimeEnvironment.getApplication(), ElemeMain.class).putExtra("businessCode", "M0501");
        ActivityController<ElemeMain> closed = Robolectric.buildActivity(ElemeMain.class, mcd);
        StandIn.repliesAfter(() -> closed.create().destroy());   // Glide threw for the destroyed activity
        ShadowDialog.getLatestDialog().dismiss();   // its window went with the closed page
        // start() returns the running server, which is then stopped for the rest of the test.
        standIn.start().stop();   // no network from here
        // A fresh page on the same intent, now with nothing to answer its request.
        Robolectric.buildActivity(ElemeMain.class, mcd).setup();
        // The page's network-error toast; waitFor polls because the failure is reported from the
        // request thread.
        assertTrue(StandIn.waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        // The loading dialog must also be closed on that failure rather than left open.
        assertFalse(StandIn.loading());
    }

    @Test
    public void oldScreensAndAdaptersShowWhatTheyAreGiven() throws Exception {
        Activity activity = Robolectric.buildActivity(ElemeMainNewActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());   // an empty screen
        // A detached parent for the adapters' getView calls, so rows inflate against a real
        // ViewGroup.
        FrameLayout parent = new FrameLayout(activity);

        standIn.start();
        // Merchant code M0501 selects the menu asserted below, and merchantName is what the title
        // label shows.
        Intent mcd = new Intent(activity, ElemeMain.class).putExtra("businessCode", "M0501").putExtra("merchantName", "麦当劳");
        ElemeMain old = Robolectric.buildActivity(ElemeMain.class, mcd).setup().get();
        View page = old.findViewById(android.R.id.content);
        // The introduce label is filled only once the merchant reply is handled, so it marks the
        // page as loaded.
        assertTrue(StandIn.waitFor(() -> "商家详情:".equals(texts(page, R.id.eleme_tv_introduce).get(0))));
        ListView left = old.findViewById(R.id.eleme_left_list);
        StickyListHeadersListView right = old.findViewById(R.id.eleme_right_list);
        List<String> shown = texts(page, R.id.eleme_tv_title);
        // Interleaves left category names with right product name and price for the first two
        // rows, giving after the title: category, product, price, category, product, price.
        for (int i = 0; i < 2; i++) {
            shown.addAll(texts(left.getAdapter().getView(i, null, parent), R.id.eleme_left_item_name));
            shown.addAll(texts(right.getAdapter().getView(i, null, parent), R.id.eleme_name, R.id.eleme_tv_price));
        }
        assertEquals(Arrays.asList("麦当劳", "汉堡", "巨无霸", "25.0", "小食饮品", "薯条", "12.0"), shown);
        // Tapping the spec button of the second product row opens the spec list; a count of one
        // shows that product's spec was fetched.
        right.getAdapter().getView(1, null, parent).findViewById(R.id.eleme_right_tv_specification).performClick();
        ListView specs = old.findViewById(R.id.eleme_add_lv);   // the specs list is shown, the loading dialog closed
        assertEquals(1, specs.getAdapter().getCount());
        assertFalse(StandIn.loading());

        // A hand-built bean fed through updateData; the three cell labels come from merchantName,
        // closingTime and position.
        StoreInfoBean store = new StoreInfoBean();
        store.setMerchantName("麦当劳");
        store.setClosingTime("00:00-24:00");
        store.setPosition("T2航站楼B区B221登机口旁");
        PlayFragmentAdapter stores = new PlayFragmentAdapter(activity);
        stores.updateData(Arrays.asList(store));
        assertEquals(Arrays.asList("麦当劳", "00:00-24:00", "T2航站楼B区B221登机口旁"), texts(stores.getView(0, null, parent), CELL));

        // The same merchant JSON drives both GlideViewAdapter classes, with an empty coverImg and
        // a set logoImg, and both must render identical cells.
        JSONArray merchants = new JSONArray().put(new JSONObject().put("merchantName", "陶陶居").put("closingTime", "06:30-21:30")
                .put("position", "T1航站楼A区").put("coverImg", "").put("logoImg", "https://www.airport.example/airport-image/merchant/504-logo.png"));
        BaseAdapter playGrid = new GlideViewAdapter(activity, merchants);
        assertEquals(Arrays.asList("陶陶居", "06:30-21:30", "T1航站楼A区"), texts(playGrid.getView(0, null, parent), CELL));
        // The home package's GlideViewAdapter constructor is opened with setAccessible before
        // newInstance.
        Constructor<?> home = Class.forName("com.tallevia.baiyun.airportpass.activity.home.GlideViewAdapter")
                .getDeclaredConstructor(Context.class, JSONArray.class);
        home.setAccessible(true);
        BaseAdapter homeGrid = (BaseAdapter) home.newInstance(activity, merchants);
        assertEquals(Arrays.asList("陶陶居", "06:30-21:30", "T1航站楼A区"), texts(homeGrid.getView(0, null, parent), CELL));

        // ifLimit "0" renders as the no-threshold label, and the amount 20 comes back through the
        // click listener as 20.0.
        ElemeDiscountBean coupon = new ElemeDiscountBean();
        coupon.setCouponName("休息室立减券");
        coupon.setIfLimit("0");
        coupon.setVoucherNo("V0001");
        coupon.setAmount(20);
        coupon.setValidStart("2026/01/01");
        coupon.setValidEnd("2099/12/31");
        String[] chosen = new String[1];
        // The boolean chooses the row state: true gives the use label and a working button; false
        // gives the unavailable label and a disabled button, as checked below.
        ElemeDiscountAdapter usable = new ElemeDiscountAdapter(activity, Arrays.asList(coupon), true);
        // The listener receives voucher number and amount; the one-slot array lets the lambda
        // record them.
        usable.setItemOnclickListener((qponNum, amount) -> chosen[0] = qponNum + " " + amount);
        View row = usable.getView(0, null, parent);
        assertEquals(Arrays.asList("休息室立减券", "无门槛", "2026/01/01-2099/12/31", "立即使用"), texts(row, R.id.eleme_qpon_item_name,
                R.id.eleme_qpon_item_limit, R.id.eleme_qpon_item_expire_time, R.id.eleme_qpon_item_btn_label));
        row.findViewById(R.id.eleme_qpon_item_btn).performClick();
        assertEquals("V0001 20.0", chosen[0]);
        View disabled = new ElemeDiscountAdapter(activity, Arrays.asList(coupon), false).getView(0, null, parent);
        assertEquals("不可用", texts(disabled, R.id.eleme_qpon_item_btn_label).get(0));
        assertFalse(disabled.findViewById(R.id.eleme_qpon_item_btn).isEnabled());

        // Opened with no extras and no logged-in user.
        ElemeDiscountActivity_new choose = Robolectric.buildActivity(ElemeDiscountActivity_new.class).setup().get();
        assertEquals("我的优惠券", texts(choose.findViewById(android.R.id.content), R.id.tab_name).get(0));
        // no user stored: the request thread gives up and the list is hidden
        assertTrue(StandIn.waitFor(() -> choose.findViewById(R.id.eleme_discount_ll_store_list).getVisibility() == View.GONE));
        // Declining a coupon finishes with result code 100 and use=no.
        choose.findViewById(R.id.eleme_discount_tv_nonuse).performClick();
        assertEquals(100, shadowOf(choose).getResultCode());
        assertEquals("no", shadowOf(choose).getResultIntent().getStringExtra("use"));
    }
}
