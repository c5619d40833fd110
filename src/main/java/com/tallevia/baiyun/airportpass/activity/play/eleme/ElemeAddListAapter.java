package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.play.Specs;
import com.tallevia.baiyun.airportpass.util.WrapLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists spec configurations in the given row layout. A row shows every attribute of one Specs
 * (for example 杯型 with 大/中/小) as a title and a line of value chips, built from
 * eleme_main_add_sku like the spec dialog of ElemeMainActivity. One chip per attribute is
 * highlighted: the first at start, then the one tapped last.
 */
public class ElemeAddListAapter extends ArrayAdapter<Specs> {
    private final int resourceId;
    private final Activity activity;
    /**
     * Chosen value index per attribute name; attributes not yet tapped use index 0.
     */
    private final Map<String, Integer> selectedIndexMap = new HashMap<>();

    public ElemeAddListAapter(Activity activity, int resource, List<Specs> specsList) {
        super(activity, resource, specsList);
        this.activity = activity;
        this.resourceId = resource;
    }

    /**
     * The value chosen for the attribute, or null when the attribute is unknown.
     */
    public String getSelectedValue(Specs.DataBean dataBean) {
        List<String> values = dataBean.getValue();
        if (values == null || values.isEmpty()) {
            return null;
        }
        Integer index = selectedIndexMap.get(dataBean.getName());
        return values.get(index == null || index >= values.size() ? 0 : index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(resourceId, parent, false);
        }
        LinearLayout skuLayout = view.findViewById(R.id.eleme_add_lv_item_layout);
        skuLayout.removeAllViews();

        Specs specs = getItem(position);
        if (specs == null || specs.getData() == null) {
            return view;
        }
        for (final Specs.DataBean dataBean : specs.getData()) {
            View skuView = LayoutInflater.from(activity).inflate(R.layout.eleme_main_add_sku, skuLayout, false);
            skuLayout.addView(skuView);
            TextView title = skuView.findViewById(R.id.sku_title);
            final WrapLinearLayout chips = skuView.findViewById(R.id.sku_text);
            title.setText(dataBean.getName());
            if (dataBean.getValue() == null) {
                continue;
            }
            chips.setData(dataBean.getValue(), activity, 13, 10, 7, 10, 7, 10, 10, 14, 10);
            Integer selected = selectedIndexMap.get(dataBean.getName());
            paintChips(chips, selected == null ? 0 : selected);
            chips.setMarkClickListener(new WrapLinearLayout.MarkClickListener() {
                @Override
                public void clickMark(int index) {
                    selectedIndexMap.put(dataBean.getName(), index);
                    paintChips(chips, index);
                }
            });
        }
        return view;
    }

    private void paintChips(WrapLinearLayout chips, int selectedIndex) {
        List<View> views = chips.getAllView();
        for (int i = 0; i < views.size(); i++) {
            TextView chip = (TextView) views.get(i);
            if (i == selectedIndex) {
                chip.setBackgroundResource(R.drawable.bg_btn_radius4_green);
                chip.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                chip.setBackgroundResource(R.drawable.bg_btn_radius4_darkgray);
                chip.setTextColor(Color.parseColor("#777777"));
            }
        }
    }
}
