/*
 * Reads the message fields from the launching intent once in onCreate and writes them into the
 * layout's views. The title and body are parsed as HTML, and the only interaction is the back
 * button, which closes the page.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;

/**
 * Shows one message: the HTML in "messageContent" with "messageTitle" and "messageTime". When
 * "ifNotifications" is set, the top bar shows "notificationTitle" (e.g. 紧急通知).
 */
public class MessageHtmlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_html);

        Intent intent = getIntent();
        String content = intent.getStringExtra("messageContent");
        String title = intent.getStringExtra("messageTitle");
        String time = intent.getStringExtra("messageTime");
        String notificationTitle = intent.getStringExtra("notificationTitle");
        boolean ifNotifications = intent.getBooleanExtra("ifNotifications", false);

        TextView tvTab = findViewById(R.id.tab_name);
        // The custom header needs both the flag and a non-null title. With ifNotifications true
        // but no notificationTitle, for example, the bar still falls back to 消息详情.
        tvTab.setText(ifNotifications && notificationTitle != null ? notificationTitle : "消息详情");
        findViewById(R.id.tab_goback).setOnClickListener(v -> finish());

        TextView tvTitle = findViewById(R.id.message_html_title);
        // An empty or missing title hides its view instead of leaving a blank line above the time.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(Html.fromHtml(title));
        }
        TextView tvTime = findViewById(R.id.message_html_time);
        // A missing time or body becomes an empty string, so the views show nothing instead of the
        // text "null".
        tvTime.setText(time == null ? "" : time);
        TextView tvContent = findViewById(R.id.message_html_content);
        // Links in the message stay clickable, as on the news page.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(Html.fromHtml(content == null ? "" : content));
    }
}
