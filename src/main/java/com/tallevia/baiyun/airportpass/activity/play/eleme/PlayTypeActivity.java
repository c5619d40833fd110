/*
 * Filter screen with three single-choice groups (terminal, security-check mode, flight category)
 * and a search box. onCreate reads the current choices from intent extras, stores each as both a
 * label string and a 1-based index, and highlights the matching buttons through initOnClick. Each
 * tap in onClick grays the group's previous index and greens the new one, updating both fields, or
 * clears them on a second tap of the same button. The search and finish buttons send the three
 * strings and the edit text back as the activity result, while the clear button resets every group
 * without leaving.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;

public class PlayTypeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvAccomplish;
    /**
     * Selected terminal index: 0 for none, 1 for tvT1, 2 for tvT2; passed as the num argument of
     * initOnClick with type 1.
     */
    private int TerminalNum;//航站楼
    /**
     * Selected security mode index: 0 for none, 1 for tvAj1, 2 for tvAj2 (type 2 in initOnClick).
     */
    private int AjNum;//安检模式
    /**
     * Selected flight category index: 0 for none, 1 to 4 for tcFc1 to tcFc4 (type 3 in
     * initOnClick).
     */
    private int FcNum;//飞行类别
    /**
     * Either "T1", "T2" or empty; kept in step with TerminalNum and returned to the caller.
     */
    private String TerminalString;
    /**
     * Copied from the tapped button's text, so onCreate can re-highlight it only when that text
     * equals one of the literals it compares against.
     */
    private String AjString;
    /**
     * Same rule as AjString: the label text must equal one of the four literals onCreate checks
     * for the choice to be highlighted when the screen is opened again.
     */
    private String FcString;
    /**
     * Free-text search term, prefilled from the etString extra and returned under the same key.
     */
    private EditText et;
    private TextView tvSearch;
    private TextView tvT1;//一号航站楼
    private TextView tvT2;//二号航站楼
    private TextView tvAj1;//安检前
    private TextView tvAj2;//安检后
    private TextView tcFc1;//国内出发
    private TextView tcFc2;//国内到达
    private TextView tcFc3;//国际出发
    private TextView tcFc4;//国际到达
    /**
     * Clears all three groups and the search text without closing the screen.
     */
    private TextView tvClean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_type);
        // init must run before the extras are applied, because it binds et and the buttons that
        // initOnClick recolors.
        init();
        et.setText(getIntent().getStringExtra("etString"));
        TerminalString = getIntent().getStringExtra("TerminalString");
        AjString = getIntent().getStringExtra("AjString");
        FcString = getIntent().getStringExtra("FcString");

        // A label matching no literal leaves TerminalNum at 0 and nothing highlighted; the same
        // holds for the two groups below. Example: "T2" sets TerminalNum to 2 and greens tvT2.
        if (TerminalString.equals("T1")) {
            TerminalNum = 1;
            initOnClick(1, true, 1);

        } else if (TerminalString.equals("T2")) {
            TerminalNum = 2;
            initOnClick(1, true, 2);
        }


        if (AjString.equals("安检前")) {
            AjNum = 1;
            initOnClick(2, true, 1);
        } else if (AjString.equals("安检后")) {
            AjNum = 2;
            initOnClick(2, true, 2);
        }


        // The four labels map to indices 1 to 4 in button order.
        if (FcString.equals("国内出发")) {
            FcNum = 1;
            initOnClick(3, true, 1);
        } else if (FcString.equals("国内到达")) {
            FcNum = 2;
            initOnClick(3, true, 2);
        } else if (FcString.equals("国际出发")) {
            FcNum = 3;
            initOnClick(3, true, 3);
        } else if (FcString.equals("国际到达")) {
            FcNum = 4;
            initOnClick(3, true, 4);
        }

    }

    private void init() {
        // Binds every view from play_type and routes all their clicks to onClick, which tells them
        // apart by id.
        et = (EditText) findViewById(R.id.play_type_et_search);
        tvSearch = (TextView) findViewById(R.id.play_type_tv_search);
        tvT1 = (TextView) findViewById(R.id.play_type_tv_t1);
        tvT2 = (TextView) findViewById(R.id.play_type_tv_t2);
        tvAj1 = (TextView) findViewById(R.id.play_type_tv_aj1);
        tvAj2 = (TextView) findViewById(R.id.play_type_tv_aj2);
        tcFc1 = (TextView) findViewById(R.id.play_type_tv_cf1);
        tcFc2 = (TextView) findViewById(R.id.play_type_tv_cf2);
        tcFc3 = (TextView) findViewById(R.id.play_type_tv_cf3);
        tcFc4 = (TextView) findViewById(R.id.play_type_tv_cf4);
        tvClean = (TextView) findViewById(R.id.play_type_tv_clean);
        tvAccomplish = findViewById(R.id.play_type_tv_accomplish);

        tvSearch.setOnClickListener(this);
        tvT1.setOnClickListener(this);
        tvT2.setOnClickListener(this);
        tvAj1.setOnClickListener(this);
        tvAj2.setOnClickListener(this);
        tcFc1.setOnClickListener(this);
        tcFc2.setOnClickListener(this);
        tcFc3.setOnClickListener(this);
        tcFc4.setOnClickListener(this);
        tvClean.setOnClickListener(this);
        tvAccomplish.setOnClickListener(this);
    }

    /**
     * 1是航站楼  2是安检  3是飞行类型
     *
     * @param type
     */
    private void initOnClick(int type,  boolean isClick,  int num) {
        // num picks the button inside the group, and isClick chooses the selected look (green
        // drawable, white text) or the unselected one (light gray, gray text). A num with no
        // matching case, such as 0 for an empty selection, changes nothing, so callers can pass
        // the previous index without checking whether anything was selected.
        switch (type) {
            case 1:
                if (isClick) {
                    switch (num) {
                        case 1:
                            tvT1.setBackground(getDrawable(R.drawable.crosswise_repeat_green_bg));
                            tvT1.setTextColor(getColor(R.color.white));

                            break;
                        case 2:
                            tvT2.setBackground(getDrawable(R.drawable.crosswise_repeat_green_bg));
                            tvT2.setTextColor(getColor(R.color.white));

                            break;
                    }
                } else {
                    switch (num) {
                        case 1:
                            tvT1.setBackground(getDrawable(R.color.light_gray));
                            tvT1.setTextColor(getResources().getColor(R.color.paly_gray));

                            break;
                        case 2:
                            tvT2.setBackground(getDrawable(R.color.light_gray));
                            tvT2.setTextColor(getResources().getColor(R.color.paly_gray));

                            break;
                    }
                }
                break;
            case 2:
                if (isClick) {
                    switch (num) {
                        case 1:
                            tvAj1.setBackground(getDrawable(R.drawable.crosswise_repeat_green_bg));
                            tvAj1.setTextColor(getColor(R.color.white));

                            break;
                        case 2:
                            tvAj2.setBackground(getDrawable(R.drawable.crosswise_repeat_green_bg));
                            tvAj2.setTextColor(getColor(R.color.white));

                            break;
                    }
                } else {
                    switch (num) {
                        case 1:
                            tvAj1.setBackground(getDrawable(R.color.light_gray));
                            tvAj1.setTextColor(getResources().getColor(R.color.paly_gray));

                            break;
                        case 2:
                            tvAj2.setBackground(getDrawable(R.color.light_gray));
                            tvAj2.setTextColor(getResources().getColor(R.color.paly_gray));

                            break;
                    }
                }
                break;
            case 3:
                if (isClick) {
                    switch (num) {
                        case 1:
                            tcFc1.setBackground(getDrawable(R.drawable.crosswise_repeat_green_bg));
                            tcFc1.setTextColor(getColor(R.color.white));

                            break;
                        case 2:
                            tcFc2.setBackground(getDrawable(R.drawable.crosswise_repeat_green_bg));
                            tcFc2.setTextColor(getColor(R.color.white));

                            break;
                        case 3:
                            tcFc3.setBackground(getDrawable(R.drawable.crosswise_repeat_green_bg));
                            tcFc3.setTextColor(getColor(R.color.white));

                            break;
                        case 4:
                            tcFc4.setBackground(getDrawable(R.drawable.crosswise_repeat_green_bg));
                            tcFc4.setTextColor(getColor(R.color.white));

                            break;
                    }
                } else {
                    switch (num) {
                        case 1:
                            tcFc1.setBackground(getDrawable(R.color.light_gray));
                            tcFc1.setTextColor(getResources().getColor(R.color.paly_gray));

                            break;
                        case 2:
                            tcFc2.setBackground(getDrawable(R.color.light_gray));
                            tcFc2.setTextColor(getResources().getColor(R.color.paly_gray));

                            break;
                        case 3:
                            tcFc3.setBackground(getDrawable(R.color.light_gray));
                            tcFc3.setTextColor(getResources().getColor(R.color.paly_gray));

                            break;
                        case 4:
                            tcFc4.setBackground(getDrawable(R.color.light_gray));
                            tcFc4.setTextColor(getResources().getColor(R.color.paly_gray));

                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Both buttons return the same result: the three labels and the search text under the
            // keys onCreate reads, with result code 201, and then the screen closes.
            case R.id.play_type_tv_search:
            case R.id.play_type_tv_accomplish:

                intent= new Intent();
                intent.putExtra("TerminalString", TerminalString);
                intent.putExtra("AjString", AjString);
                intent.putExtra("FcString", FcString);
                intent.putExtra("etString", et.getText().toString());
                setResult(201, intent);
                finish();
                break;
            case R.id.play_type_tv_t1:
                if (TerminalNum != 1) {//点击一号航站楼,则二号航站楼取消选中
                    // Gray the previous choice before greening the new one; e.g. with TerminalNum
                    // 2, tapping T1 grays tvT2, greens tvT1 and sets the index to 1. With
                    // TerminalNum 0 the first call does nothing.
                    initOnClick(1, false, TerminalNum);
                    initOnClick(1,  true, 1);
                    TerminalNum = 1;
                    // A fixed literal rather than the button text, matching the "T1" check in
                    // onCreate.
                    TerminalString = "T1";
                } else {//再次点击为取消该航站楼的选中
                    initOnClick(1, false, 1);
                    // Index 0 and an empty label together mean no terminal filter.
                    TerminalNum = 0;
                    TerminalString = "";
                }
                break;
            case R.id.play_type_tv_t2:
                if (TerminalNum != 2) {//点击二号航站楼,则一号航站楼取消选中
                    initOnClick(1, false, TerminalNum);
                    initOnClick(1,  true, 2);
                    TerminalNum = 2;
                    TerminalString = "T2";
                } else {//再次点击为取消该航站楼的选中
                    initOnClick(1,false, 2);
                    TerminalNum = 0;
                    TerminalString = "";
                }
                break;
            case R.id.play_type_tv_aj1:
                if (AjNum != 1) {//选择安检前,则之前选中的取消选中,再选择当前安检
                    initOnClick(2,false,  AjNum);
                    initOnClick(2,  true, 1);
                    AjNum = 1;
                    // The label comes from the button text, unlike the fixed terminal strings.
                    AjString = tvAj1.getText().toString();
                } else {//再次点击为取消该安检模式的选中
                    initOnClick(2,false, 1);
                    AjNum = 0;
                    AjString = "";
                }
                break;
            case R.id.play_type_tv_aj2:
                if (AjNum != 2) {//选择安检后,则之前选中的取消选中,再选择当前安检
                    initOnClick(2,false,  AjNum);
                    initOnClick(2,  true, 2);
                    AjNum = 2;
                    AjString = tvAj2.getText().toString();
                } else {//再次点击为取消该安检模式的选中
                    initOnClick(2,false, 2);
                    AjNum = 0;
                    AjString = "";
                }
                break;
            case R.id.play_type_tv_cf1:
                if (FcNum != 1) {//点击选择飞行类型,则之前选择的取消选择
                    // Same pattern for the four flight categories; FcNum may be 0 to 4 here, and 0
                    // makes this deselect call a no-op.
                    initOnClick(3,false,  FcNum);
                    initOnClick(3,  true, 1);
                    FcNum = 1;
                    FcString = tcFc1.getText().toString();
                } else {//再次点击为取消该飞行类型的选中
                    initOnClick(3,false, 1);
                    FcNum = 0;
                    FcString = "";
                }
                break;
            case R.id.play_type_tv_cf2:
                if (FcNum != 2) {//点击选择飞行类型,则之前选择的取消选择
                    initOnClick(3,false,  FcNum);
                    initOnClick(3,  true, 2);
                    FcNum = 2;
                    FcString = tcFc2.getText().toString();
                } else {//再次点击为取消该飞行类型的选中
                    initOnClick(3,false, 2);
                    FcNum = 0;
                    FcString = "";
                }
                break;
            case R.id.play_type_tv_cf3:
                if (FcNum != 3) {//点击选择飞行类型,则之前选择的取消选择
                    initOnClick(3,false,  FcNum);
                    initOnClick(3,  true, 3);
                    FcNum = 3;
                    FcString = tcFc3.getText().toString();
                } else {//再次点击为取消该飞行类型的选中
                    initOnClick(3,false, 3);
                    FcNum = 0;
                    FcString = "";
                }
                break;
            case R.id.play_type_tv_cf4:
                if (FcNum != 4) {//点击选择飞行类型,则之前选择的取消选择
                    initOnClick(3,false,  FcNum);
                    initOnClick(3,  true, 4);
                    FcNum = 4;
                    FcString = tcFc4.getText().toString();
                } else {//再次点击为取消该飞行类型的选中
                    initOnClick(3, false,4);
                    FcNum = 0;
                    FcString = "";
                }
                break;

            case R.id.play_type_tv_clean:
                // Each call grays only the currently selected button of its group; a group at
                // index 0 is left as it is.
                initOnClick(1, false, TerminalNum);
                initOnClick(2, false, AjNum);
                initOnClick(3, false, FcNum);
                TerminalNum = 0;
                AjNum = 0;
                FcNum = 0;
                TerminalString = "";
                AjString = "";
                FcString = "";
                // Nothing is returned here; the cleared values reach the caller only through a
                // later search or finish tap.
                et.setText("");
                break;
            default:
                break;
        }
    }
}
