package com.tallevia.baiyun.airportpass.activity.me;

import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U1's points grid and order count, U12 the points mall, U13 a product, U15/U16 the points records. */
@RunWith(RobolectricTestRunner.class)
public class MePointsTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** Logs member {@code index} in, starts the app and shows the Me tab. */
    static View meTab(StandIn standIn, int index) throws Exception {
        standIn.logIn(index, "standin-token-000" + (index + 1));
        MainActivity main = standIn.launch();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_me);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return f.getView();
        }
        throw new AssertionError("no Me tab");
    }

    /** The bound view of one row of a RecyclerView. */
    static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** name, points, cash, stock, button of each grid card. */
    private static List<String> grid(RecyclerView list) {
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = item(list, i);
            cards.add(text(card, R.id.me_product_name) + " " + text(card, R.id.me_integral_value) + "+" + text(card, R.id.me_integral_extra_money)
                    + " " + text(card, R.id.me_product_sum) + " " + text(card, R.id.me_product_buyBtn));
        }
        return cards;
    }

    @Test
    public void meTabShowsFourProductsWithPointsPlusCashAndTheOrderCount() throws Exception {
        View me = meTab(standIn, 1);
        RecyclerView products = me.findViewById(R.id.me_points_list);
        waitFor(() -> products.getAdapter().getItemCount() == 4 && "10".equals(text(me, R.id.me_user_orders)));
        assertEquals(Arrays.asList("白云机场定制行李牌 200+0 20 立即兑换", "贵宾休息室单次体验券 300+29.9 10 立即兑换",
                "停车场2小时抵扣券 150+0 0 不可兑换", "航空模型摆件 3000+0 5 立即兑换"), grid(products));
        assertEquals("10", text(me, R.id.me_user_orders));
    }

    @Test
    public void newcomerProductsShowOnlyForMembersWithoutPointsOrders() throws Exception {
        View me = meTab(standIn, 0);
        RecyclerView products = me.findViewById(R.id.me_points_list);
        waitFor(() -> products.getAdapter().getItemCount() == 4);
        assertEquals("新人专享 机场咖啡券 10+0 50 立即兑换", grid(products).get(0));
    }
}
