/*
 * Shows a passport form with a number field, birth and validity date labels and a next button, and
 * the activity itself listens for clicks. onCreate inflates the layout, binds the four views and
 * registers this activity on the two date labels and the button. onClick then dispatches on the
 * clicked view's id. A helper opens a themed date picker that starts on a given Calendar's day and
 * writes the picked date into a TextView.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;

import java.util.Calendar;

public class ConfilmPassPortActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_passport_validity;
    private TextView tv_passport_birth;
    private Button btn_passport_next;
    private EditText et_passport_num;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        et_passport_num = findViewById(R.id.et_passport_num);
        // The birth and validity ids carry an et_ prefix but are bound to TextView fields, so the
        // layout views need only be TextView or a subclass of it.
        tv_passport_birth = findViewById(R.id.et_passport_birth);
        tv_passport_validity = findViewById(R.id.et_passport_validity);
        btn_passport_next = findViewById(R.id.btn_passport_next);
        tv_passport_validity.setOnClickListener(this);
        tv_passport_birth.setOnClickListener(this);
        btn_passport_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The default label shares the validity branch, so any id not listed below lands there.
        switch (view.getId()) {
            default:
            case R.id.et_passport_validity:
                break;
            case R.id.et_passport_birth:

                break;
            case R.id.btn_passport_next:

                break;

        }
    }
    /**
     * Calendar.MONTH and the picker's monthOfYear are both zero-based, so the listener adds one
     * when writing; month index 0 and day 5 become "year-1-5", with no zero padding.
     */
    private void showBirthDialog(Activity mActivity, int mChoseType, TextView tv, Calendar mInformCal) {
        new DatePickerDialog(mActivity, R.style.MyDatePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // 更新控件日期
                        tv.setText("" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                },
                // 设置初始日期
                mInformCal.get(Calendar.YEAR),
                mInformCal.get(Calendar.MONTH),
                mInformCal.get(Calendar.DAY_OF_MONTH)).show();
    }

}
