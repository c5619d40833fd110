package com.tallevia.baiyun.airportpass.util;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;

/**
 * Highlights the selected tab of the 出发/中转/到达 (depart/transfer/arrive) bar. Each tab is a
 * RelativeLayout lr_zz_rl_1..3 that holds a label TextView lr_zz_tv_1..3 and an indicator View
 * lr_zz_line_1..3. The selected tab gets the checked colour, a bold label and a visible
 * indicator; the other two get the plain colour, a normal label and a hidden indicator.
 * <p>
 * The home tab and the terminal-guide tab are alive at the same time, so they keep separate
 * views: the home tab binds with {@link #initView(View)} and switches with the static
 * onClick01/02/03, the terminal guide binds with {@link #initViews(View)} and switches with the
 * instance methods onClick01s/02s/03s. Missing label or indicator views are skipped.
 */
public class Lrzz {

    private static final int TAB_COUNT = 3;

    /** Views of the home tab (HomeServiceFragment). */
    private static TextView[] homeLabels = new TextView[TAB_COUNT];
    private static View[] homeLines = new View[TAB_COUNT];
    private static int homeSelected = 0;

    /** Views of the terminal guide (ScreenFragment). */
    private final TextView[] labels = new TextView[TAB_COUNT];
    private final View[] lines = new View[TAB_COUNT];
    private int selected = 0;

    public Lrzz() {
    }

    /**
     * Binds the home tab's bar found under root and marks 出发 as selected.
     */
    public void initView(View root) {
        bind(root, homeLabels, homeLines);
        homeSelected = 0;
        select(homeLabels, homeLines, homeSelected);
    }

    /** 出发 on the home tab. */
    public static void onClick01() {
        homeSelected = 0;
        select(homeLabels, homeLines, homeSelected);
    }

    /** 中转 on the home tab. */
    public static void onClick02() {
        homeSelected = 1;
        select(homeLabels, homeLines, homeSelected);
    }

    /** 到达 on the home tab. */
    public static void onClick03() {
        homeSelected = 2;
        select(homeLabels, homeLines, homeSelected);
    }

    /**
     * Binds the terminal guide's bar found under root and marks 出发 as selected.
     */
    public void initViews(View root) {
        bind(root, labels, lines);
        selected = 0;
        select(labels, lines, selected);
    }

    /** 出发 on the terminal guide. */
    public void onClick01s() {
        selected = 0;
        select(labels, lines, selected);
    }

    /** 中转 on the terminal guide. */
    public void onClick02s() {
        selected = 1;
        select(labels, lines, selected);
    }

    /** 到达 on the terminal guide. */
    public void onClick03s() {
        selected = 2;
        select(labels, lines, selected);
    }

    private static void bind(View root, TextView[] tvs, View[] lns) {
        int[] labelIds = {R.id.lr_zz_tv_1, R.id.lr_zz_tv_2, R.id.lr_zz_tv_3};
        int[] lineIds = {R.id.lr_zz_line_1, R.id.lr_zz_line_2, R.id.lr_zz_line_3};
        for (int i = 0; i < TAB_COUNT; i++) {
            tvs[i] = root == null ? null : (TextView) root.findViewById(labelIds[i]);
            lns[i] = root == null ? null : root.findViewById(lineIds[i]);
        }
    }

    private static void select(TextView[] tvs, View[] lns, int index) {
        for (int i = 0; i < TAB_COUNT; i++) {
            boolean on = i == index;
            TextView tv = tvs[i];
            if (tv != null) {
                int color = on ? R.color.screen_tab_checked : R.color.blackLight;
                tv.setTextColor(tv.getResources().getColor(color, null));
                tv.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
            }
            if (lns[i] != null) {
                lns[i].setVisibility(on ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
