/*
 * Shows one news item passed in the "news" intent extra: its title, publisher and update time as
 * plain text, and its content rendered from HTML with clickable links. onCreate must find the
 * views before initData fills them.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.home.NewsBean;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;

public class HomeNewsActivity extends AppCompatActivity{

    //调试标识
    private String TAG = this.getClass().getSimpleName();

    private LoadingDialog loadingDialog;

    /**
     * 新闻标题
     */
    private TextView titleView;

    /**
     * 发布人
     */
    private TextView publishUserView;

    /**
     * 更新时间
     */
    private TextView updateTimeView;

    /**
     * 新闻内容
     */
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_home_news);

        //加载显示
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgressDialog);
        // Touching outside the dialog does not dismiss it.
        loadingDialog.setCanceledOnTouchOutside(false);

        //初始化视图、数据及事件监听
        initView();
        // Runs after initView because it writes into the views found there.
        initData();
        bindOnListener();
    }


    private void initView(){
        this.titleView = super.findViewById(R.id.home_news_title);
        this.publishUserView = super.findViewById(R.id.home_news_publishUser);
        this.updateTimeView = super.findViewById(R.id.home_news_updateTime);
        this.contentView = super.findViewById(R.id.home_news_content);
    }

    private void initData(){
        // Requires a NewsBean in the "news" extra; the getters below are called on it directly.
        NewsBean news = (NewsBean) getIntent().getSerializableExtra("news");
        this.titleView.setText(news.getTitle());
        this.publishUserView.setText(news.getPublishUser());
        this.updateTimeView.setText(news.getUpdateTime());
        //处理超链接点击
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml turns the markup into styled text. The LinkMovementMethod set above makes
        // its links respond to taps.
        this.contentView.setText(Html.fromHtml(news.getContent()));
    }


    private void bindOnListener(){

    }



}
