/*
 * Tests the merchant page reached from the home food grid. starbucks() launches the main activity,
 * finds the grid cell by its label and builds the page from the intent it started. It keeps that
 * intent in shop, so a test can rebuild the same page later. The static helpers open, product,
 * badge, plus, chip and wechatCalled need no instance, and wechatCalled is imported by the lounge
 * tests. Prices shown after + come from a server reply, so plus waits on the total label. table()
 * reads the server's private data by reflection to check the orders and coupons stored.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import static com.tallevia.baiyun.airportpass.StandIn.fragment;
import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.home.HomeFragment;
import com.tallevia.baiyun.airportpass.component.HorizontalListView;
import com.tallevia.baiyun.airportpass.standin.StandInServer;
import com.tallevia.baiyun.airportpass.util.CacheUtils;
import com.tallevia.baiyun.airportpass.util.WrapLinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The merchant page opened from the home food grid, its cart, price check, checkout, coupons and store tab. */
@RunWith(RobolectricTestRunner.class)
public class ElemeShopTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Both fields are set by starbucks() and used within the same test.
     */
    private MainActivity main;
    /**
     * open(shop) builds a second page from this intent to check state restored from cache.
     */
    private Intent shop;

    /** The merchant page of 星巴克 as the home food grid opens it, its products loaded. */
    private ElemeMainActivity starbucks() throws Exception {
        main = standIn.launch();
        HomeFragment home = fragment(main, HomeFragment.class);
        GridView grid = home.getView().findViewById(R.id.home_gv);
        // The grid is filled from a reply; four cells means it has fully loaded.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // Cells are searched by label because their order comes from the server; the loop has no
        // bound if the label is absent.
        int cell = 0;
        while (!"星巴克".equals(text(grid.getAdapter().getView(cell, null, grid), R.id.home_gv_item_text))) {
            cell++;
        }
        // performItemClick runs the grid's item listener, which starts the merchant page from
        // main.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        shop = shadowOf(main).getNextStartedActivity();
        return open(shop);
    }

    static ElemeMainActivity open(Intent shop) throws InterruptedException {
        ElemeMainActivity page = Robolectric.buildActivity(ElemeMainActivity.class, shop).setup().get();
        ListView categories = page.findViewById(R.id.lv_left);
        RecyclerView products = page.findViewById(R.id.eleme_right_list);
        // Both the category list and at least one product row must exist before the page counts as
        // loaded.
        waitFor(() -> categories.getAdapter().getCount() > 0 && products.getChildCount() > 0);
        return page;
    }

    /** The right list's row of the product at that flattened position. */
    static View product(ElemeMainActivity page, int position) {
        // Rows off screen have no view holder, so scrolling and then idling the main looper lays
        // the row out before findViewHolderForAdapterPosition.
        RecyclerView products = page.findViewById(R.id.eleme_right_list);
        products.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return products.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The cart icon's badge ("" while hidden). */
    static String badge(ElemeMainActivity page) {
        // The badge is reached by position as the second child of the cart icon's parent, so a
        // layout change that moves it breaks this.
        TextView badge = (TextView) ((ViewGroup) page.findViewById(R.id.eleme_iv_selected_show).getParent()).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Taps + on a product row and waits for the server's price. */
    static void plus(ElemeMainActivity page, int position, String total) throws InterruptedException {
        // total is the expected label text, e.g. "22.0" after one 22 product, so the wait ends
        // only when the priced reply has been applied.
        product(page, position).findViewById(R.id.eleme_add).performClick();
        waitFor(() -> total.equals(text(page, R.id.eleme_tv_total)));
    }

    /** True once the app handed a request to the WeChat SDK (which refuses it here: no WeChat app). */
    static boolean wechatCalled() {
        // The SDK logs sendReq under this tag before finding no WeChat app, so the entry shows the
        // request was made.
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq"));
    }

    /** A table of the running stand-in. */
    JsonArray table(String name) throws Exception {
        // start() returns the running server; data is private, hence setAccessible.
        StandInServer server = standIn.start();
        Field data = StandInServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JsonObject) data.get(server)).getAsJsonArray(name);
    }

    @Test
    public void merchantPageShowsCategoriesProductsAndCoupons() throws Exception {
        ElemeMainActivity page = starbucks();
        assertEquals("星巴克", text(page, R.id.eleme_tv_title));
        ListView left = page.findViewById(R.id.lv_left);
        assertEquals(2, left.getAdapter().getCount());   // 茶饮 has no products
        assertEquals("咖啡", text(left.getChildAt(0), R.id.eleme_left_item_name));
        assertEquals("轻食", text(left.getChildAt(1), R.id.eleme_left_item_name));
        // The right list flattens both categories' products in order, the first two under the
        // first category and the next two under the second.
        String[] names = {"美式咖啡", "拿铁", "火腿芝士三明治", "提拉米苏"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(product(page, i), R.id.eleme_name));
        }
        // Row 0 shows price 22 and the fixed price 28 as ¥28.
        assertEquals("22", text(product(page, 0), R.id.eleme_tv_price));
        assertEquals("¥28", text(product(page, 0), R.id.eleme_tv_fix));
        assertEquals("现磨浓缩加热水", text(product(page, 0), R.id.eleme_tv_remark));
        assertEquals(View.VISIBLE, product(page, 1).findViewById(R.id.eleme_right_tv_specification).getVisibility());
        // The fourth product has no stock, so its + is hidden and the count label shows the
        // out-of-stock text.
        assertEquals("无库存", text(product(page, 3), R.id.eleme_num));
        assertEquals(View.GONE, product(page, 3).findViewById(R.id.eleme_add).getVisibility());

        HorizontalListView coupons = page.findViewById(R.id.eleme_qpon_list);
        waitFor(() -> coupons.getAdapter().getCount() == 2);   // the sold-out one is left out
        assertEquals(View.VISIBLE, page.findViewById(R.id.eleme_qpon_layout).getVisibility());
        // The first coupon shows amount 10; the second still offers the claim label.
        assertEquals("10", text(coupons.getAdapter().getView(0, null, coupons), R.id.qpon_item_price));
        assertEquals("领", text(coupons.getAdapter().getView(1, null, coupons), R.id.qpon_item_action));
    }

    /** The spec dialog's chip of that value. */
    static View chip(View dialog, String value) {
        // Each spec attribute is a row holding a WrapLinearLayout of chips. The search runs
        // through attribute rows in order and returns the first chip whose text equals value.
        ViewGroup skus = dialog.findViewById(R.id.eleme_add_lv_item);
        for (int i = 0; i < skus.getChildCount(); i++) {
            for (View chip : ((WrapLinearLayout) skus.getChildAt(i).findViewById(R.id.sku_text)).getAllView()) {
                if (value.equals(((TextView) chip).getText().toString())) return chip;
            }
        }
        // Fails the test when no chip matches.
        throw new AssertionError("no chip " + value);
    }

    @Test
    public void cartCountsSpecsAndPricesAndIsRestoredForTheUserAndStore() throws Exception {
        // Logging in makes the cart cache key carry this member's openId.
        standIn.logIn(0, "standin-token-0001");
        ElemeMainActivity page = starbucks();
        // Two taps on the 22 product give 22.0, then 44.0.
        plus(page, 0, "22.0");
        plus(page, 0, "44.0");
        assertEquals("2", badge(page));

        // 拿铁 (second in the list, third in the reply): its own two-attribute specs
        product(page, 1).findViewById(R.id.eleme_right_tv_specification).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searching from the dialog's root view also reaches the labels outside the chip list.
        View specs = dialog.findViewById(R.id.eleme_add_lv_item).getRootView();
        assertEquals("剩余库存数 20", text(specs, R.id.eleme_add_kucun));
        assertEquals("30.0", text(specs, R.id.eleme_add_price));
        chip(specs, "大杯").performClick();
        // Choosing the large-cup chip raises 30.0 to 34.5.
        assertEquals("34.5", text(specs, R.id.eleme_add_price));
        // Three taps of + stop at 2, the stock of the chosen spec.
        for (int i = 0; i < 3; i++) {
            specs.findViewById(R.id.eleme_plus).performClick();
        }
        assertEquals("2", text(specs, R.id.eleme_num));   // stock 2
        // The iced variant has no stock and hides +; switching back to hot restores a sellable
        // spec before adding.
        chip(specs, "冰").performClick();
        assertEquals("无库存", text(specs, R.id.eleme_num));
        assertEquals(View.GONE, specs.findViewById(R.id.eleme_plus).getVisibility());
        chip(specs, "热").performClick();
        specs.findViewById(R.id.eleme_add_shopping_cart).performClick();
        // 44.0 + 2 × 34.5 = 113.0. The 2 + 2 = 4 items show in the badge and on the first
        // category, which holds both products.
        waitFor(() -> "113.0".equals(text(page, R.id.eleme_tv_total)));
        assertEquals("113.0", text(page, R.id.eleme_tv_total));
        assertEquals("4", badge(page));
        assertEquals("4", text(((ListView) page.findViewById(R.id.lv_left)).getChildAt(0), R.id.eleme_left_item_badge));

        // The cart popup repeats the total, and the cart is cached under the member's openId with
        // the chosen spec id.
        page.findViewById(R.id.eleme_iv_selected_show).performClick();
        PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
        assertEquals("113.0", text(popup.getContentView(), R.id.eleme_tv_total));
        assertTrue(CacheUtils.getTextFromCache(page, "shoppingCart_oSTANDIN0000000000000000001").contains("S5050303"));

        // A second page from the same intent rebuilds the cart from that cache: same total and
        // badge, and both rows show 2.
        ElemeMainActivity again = open(shop);
        waitFor(() -> "113.0".equals(text(again, R.id.eleme_tv_total)));
        assertEquals("113.0", text(again, R.id.eleme_tv_total));
        assertEquals("4", badge(again));
        assertEquals("2", text(product(again, 0), R.id.eleme_num));
        assertEquals("2", text(product(again, 1), R.id.eleme_num));
    }

    @Test
    public void checkoutWithARemarkCreatesTheOrderAndEmptiesTheCart() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        ElemeMainActivity page = starbucks();
        // With an empty cart, checkout only toasts.
        page.findViewById(R.id.eleme_ll_account).performClick();
        assertEquals("您还没挑选商品", ShadowToast.getTextOfLatestToast());
        plus(page, 0, "22.0");
        // Row 2 costs 32, so 22 + 32 = 54.0.
        plus(page, 2, "54.0");
        page.findViewById(R.id.eleme_ll_account).performClick();
        Intent checkout = shadowOf(page).getNextStartedActivity();
        // The checkout intent carries the cart, and the detail shows the same 54.0.
        ElemeDetailActivty detail = Robolectric.buildActivity(ElemeDetailActivty.class, checkout).setup().get();
        assertEquals("54.0", text(detail, R.id.eleme_detail_tv_total));

        detail.findViewById(R.id.eleme_detail_ll_remark).performClick();
        Intent remark = shadowOf(detail).getNextStartedActivity();
        ElemePostscriptActivity postscript = Robolectric.buildActivity(ElemePostscriptActivity.class, remark).setup().get();
        EditText field = postscript.findViewById(R.id.eleme_et_postscript);
        // A 101-character remark is one over the limit; it is refused and the remark page stays
        // open.
        field.setText(new String(new char[101]).replace('\0', '多'));
        postscript.findViewById(R.id.eleme_postscript_finish).performClick();
        assertEquals("备注长度超过100字符限制", ShadowToast.getTextOfLatestToast());
        assertFalse(postscript.isFinishing());
        field.setText("少冰，谢谢");
        postscript.findViewById(R.id.eleme_postscript_finish).performClick();
        // An accepted remark returns result 300, which is fed back by hand to the checkout screen.
        assertEquals(300, shadowOf(postscript).getResultCode());
        shadowOf(detail).receiveResult(remark, 300, shadowOf(postscript).getResultIntent());
        assertEquals("少冰，谢谢", text(detail, R.id.eleme_detail_tv_remark));

        // Submit creates the order on the server, sends the WeChat request and finishes with
        // result 1.
        detail.findViewById(R.id.eleme_detail_tv_submit).performClick();
        waitFor(detail::isFinishing);
        assertEquals(1, shadowOf(detail).getResultCode());
        assertTrue(wechatCalled());
        JsonArray orders = table("mallOrders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // A mall order with the 54 total, the remark and one item per product.
        assertEquals("mall", order.get("orderType").getAsString());
        assertEquals("54", order.get("actualAmount").getAsString());
        assertEquals("少冰，谢谢", order.get("remark").getAsString());
        assertEquals(2, order.getAsJsonArray("items").size());

        // Handing result 1 to the merchant page makes it finish and empty the cart. Idling the
        // looper runs that work, so the cached cart no longer holds the first product's spec.
        shadowOf(page).receiveResult(checkout, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals("0.0", text(page, R.id.eleme_tv_total));
        assertFalse(CacheUtils.getTextFromCache(page, "shoppingCart_oSTANDIN0000000000000000001").contains("S5050101"));
    }

    @Test
    public void claimingACouponToastsTheServerAnswerAndAddsItToTheMembersCoupons() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        ElemeMainActivity page = starbucks();
        HorizontalListView coupons = page.findViewById(R.id.eleme_qpon_list);
        waitFor(() -> coupons.getAdapter().getCount() == 2);
        // Row 1 is the unclaimed coupon. Clicking its layout sends the claim, and the toast shows
        // the server's message.
        coupons.getAdapter().getView(1, null, coupons).findViewById(R.id.qpon_item_layout).performClick();
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // A second claim gets the server's already-claimed message instead.
        coupons.getAdapter().getView(1, null, coupons).findViewById(R.id.qpon_item_layout).performClick();
        waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());

        // Merchant 505's coupon list for this member now has two entries, with the claimed coupon
        // second.
        Intent mine = new Intent(page, ElemeDiscountActivity.class).putExtra("merchantId", 505);
        ListView list = Robolectric.buildActivity(ElemeDiscountActivity.class, mine).setup().get().findViewById(R.id.eleme_discount_ll_store_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("星巴克5元无门槛券", text(list.getAdapter().getView(1, null, list), R.id.eleme_qpon_item_name));
    }

    @Test
    public void aProductWithoutSpecsLeavesTheOtherCategories() {
        // A hand-written reply: P0 sits in category 2 with no specs, while P1 sits in category 1
        // with one spec.
        String json = "{\"data\":{\"category\":[{\"id\":1,\"cname\":\"汉堡\"},{\"id\":2,\"cname\":\"饮品\"}],\"products\":["
                + "{\"id\":\"P0\",\"categoryId\":2,\"specs\":[]},{\"id\":\"P1\",\"categoryId\":1,\"pname\":\"巨无霸\",\"price\":25,"
                + "\"fixPrice\":25,\"remark\":\"\",\"imgUrls\":\"\",\"takeType\":\"1\",\"specs\":[{\"id\":\"S1\",\"productId\":\"P1\"}]}]}}";
        List<Model> models = new ArrayList<>();
        // Only one model results. P0 is skipped for lacking specs, so category 2 stays empty and
        // is not listed, while category 1 keeps P1.
        Model.initData(models, json);
        assertEquals(1, models.size());
        assertEquals("巨无霸", models.get(0).getSubModelList().get(0).getName());
        // The one-argument initData returns the categories, the first named as in the reply.
        assertEquals("汉堡", Model.initData(json).get(0).getcName());
    }

    @Test
    public void storeTabShowsTheIntroduceAndOpensTheMapAndTheDialer() throws Exception {
        ElemeMainActivity page = starbucks();
        // The phone row appears once the store details reply is in.
        waitFor(() -> page.findViewById(R.id.eleme_ll_phone).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.eleme_tv_details).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.eleme_main_store_layout).getVisibility());
        assertEquals("商家详情:", text(page, R.id.eleme_tv_introduce));
        WebView introduce = page.findViewById(R.id.eleme_wv_details_content);
        // The introduce HTML goes into the WebView through loadDataWithBaseURL and is compared
        // exactly as served.
        assertEquals("<p>咖啡、茶饮与轻食。</p>", shadowOf(introduce).getLastLoadDataWithBaseURL().data);

        page.findViewById(R.id.eleme_ll_map).performClick();
        // The map row opens a web page whose url extra points at the map service.
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("url").startsWith("https://maps.rtmap.com/"));   // T1
        page.findViewById(R.id.eleme_ll_phone).performClick();
        // The phone row opens a popup with the call label. Tapping it starts ACTION_DIAL with a
        // tel: URI, which only prefills the dialer.
        PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
        assertEquals("呼叫 020-36060505", text(popup.getContentView(), R.id.phone_text_view));
        popup.getContentView().findViewById(R.id.phone_text_view).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-36060505", dial.getDataString());
    }
}
