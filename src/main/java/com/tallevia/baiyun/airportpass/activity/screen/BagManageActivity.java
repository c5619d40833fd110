/*
 * Shows the baggage menu under a fixed title with three tappable rows. Two rows open fixed web
 * pages in the screen web view, each with its own title. The third opens the report list activity,
 * and the back arrow finishes this screen.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.common.BaseActivity;
import com.tallevia.baiyun.airportpass.util.GoActivity;

public class BagManageActivity extends BaseActivity {

    private ImageView ivBackBtn;
    private TextView  tvTopTitle;
    private LinearLayout llBagSearch;
    private LinearLayout llBagExceptionUpload;
    private LinearLayout llExceptionReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bag_manage);
        // initView must follow setContentView, because the view lookups find nothing before the
        // layout is set, and listeners are bound only after the views are found.
        initView();
        initViewData();
        bindListener();
    }


    private void initView() {
        ivBackBtn = this.findViewById(R.id.common_top_nav_back_btn);
        tvTopTitle = this.findViewById(R.id.common_top_nav_title);
        llBagSearch = this.findViewById(R.id.bm_bag_search);
        llBagExceptionUpload = this.findViewById(R.id.bm_exception_upload);
        llExceptionReport = this.findViewById(R.id.bm_bag_exception_report);
    }

    private void initViewData() {
        tvTopTitle.setText("行李综合查询系统");
    }

    private void bindListener() {
        ivBackBtn.setOnClickListener(v -> this.finish());
        llBagSearch.setOnClickListener(v -> GoActivity.goScreenWebViewActivity(this, "https://www.portal.example/jct-vue/#/luggage/search", "行李查询"));
        llBagExceptionUpload.setOnClickListener(v -> GoActivity.goScreenWebViewActivity(this, "https://www.portal.example/jct-vue/#/luggage/error", "行李异常申报"));
        llExceptionReport.setOnClickListener(v -> GoActivity.goBagManagerReportActivity(this));
    }
}
