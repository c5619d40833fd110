/*
 * Lets the user edit an order remark and returns it to the caller. The screen starts from the
 * "content" extra and shows a live character count. Finish accepts at most 100 characters and
 * returns result 300 with the text under "remark", while back finishes with no result.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.MainActivity;

public class ElemePostscriptActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivGoBack; //返回按钮
    private TextView tvTab;
    private EditText editText;
    private TextView tvCount;
    private TextView finishBtn;
    private String etStirng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eleme_postscript);
        initView();
        ToastUtils.init(getApplication());
        tvTab.setText("添加备注");
        Intent intent = getIntent();
        String remarkIntent = intent.getStringExtra("content");
        // Needs the "content" extra to be present, because a missing one gives null and length()
        // then throws a NullPointerException.
        if (remarkIntent.length() > 0) {
            etStirng = remarkIntent;
            editText.setText(remarkIntent);
            // The watcher is added only after this setText, so the initial count has to be set
            // here by hand.
            tvCount.setText(remarkIntent.length() + "");
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // The count is the String length in UTF-16 units.
                tvCount.setText(str.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView() {
        tvTab = findViewById(R.id.tab_name);
        ivGoBack = findViewById(R.id.tab_goback);
        editText = findViewById(R.id.eleme_et_postscript);
        tvCount = findViewById(R.id.eleme_postscript_tv_count);
        finishBtn = findViewById(R.id.eleme_postscript_finish);
        ivGoBack.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_goback:
                finish();
                break;
            case R.id.eleme_postscript_finish:
                // The same length measure as the counter, so exactly 100 is accepted and 101 is
                // rejected.
                int count = editText.getText().length();

                if (count > 100) {
                    ToastUtils.show("备注长度超过100字符限制");
                    return;
                }
                Intent intent = new Intent();
                // Setting the class has no effect on delivery; setResult returns this intent to
                // whichever activity started this one.
                intent.setClass(ElemePostscriptActivity.this, MainActivity.class);
                intent.putExtra("remark", editText.getText().toString());
                setResult(300, intent);
                finish();
                break;
        }

    }
}
