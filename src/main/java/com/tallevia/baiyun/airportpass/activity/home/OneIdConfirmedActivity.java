/*
 * Shows the passport number, birth date and expiry date taken from an OCR result so the user can
 * correct them, then opens the NFC reading screen with them. The "type" extra chooses which bean
 * is read from "ocrinfo": OcrInfoChina for 0, OcrInfoOther otherwise. onClick requires all three
 * fields; for type 0 it also drops the first two characters of both dates before passing them on.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.home.OcrInfoChina;
import com.tallevia.baiyun.airportpass.bean.home.OcrInfoOther;
import com.tallevia.baiyun.airportpass.util.GoActivity;

public class OneIdConfirmedActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText et_num;
    private EditText et_birth;
    private EditText et_valitiy;
    private Button btn_next;
    private OcrInfoChina ocrInfoChina;
    private OcrInfoOther ocrInfoOther;
    private int type;//   0=国内 1=国外
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneid_confirmed);
        // A missing extra gives 0, so the screen treats the data as OcrInfoChina.
        type = getIntent().getIntExtra("type",0);
        if (type == 0){
            // If the extra is absent the bean is null and the fields stay empty for manual entry.
            ocrInfoChina = (OcrInfoChina) getIntent().getSerializableExtra("ocrinfo");
        }else {
            ocrInfoOther = (OcrInfoOther) getIntent().getSerializableExtra("ocrinfo");
        }
        et_num = findViewById(R.id.oneid_confirmed_et_num);
        et_birth = findViewById(R.id.oneid_confirmed_et_birth);
        et_valitiy = findViewById(R.id.oneid_confirmed_et_vilitiy);
        btn_next = findViewById(R.id.oneid_confirmed_btn_ok);
        btn_next.setOnClickListener(this);
        btn_next.setSelected(true);
        if (type == 0){
            if (ocrInfoChina!=null){
                et_num.setText(ocrInfoChina.getPassportNo());
                et_birth.setText(ocrInfoChina.getBirthDate());
                et_valitiy.setText(ocrInfoChina.getExpiryDate());
            }
        }else {
            if (ocrInfoOther!=null){
                et_num.setText(ocrInfoOther.getiD());
                et_birth.setText(ocrInfoOther.getDateOfBirth());
                et_valitiy.setText(ocrInfoOther.getDateOfExpiration());
            }
        }
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.oneid_confirmed_btn_ok:
               // All three fields must be non-blank after trimming; otherwise the "cannot be
               // empty" toast is shown and the screen stays open.
               if (!TextUtils.isEmpty(et_birth.getText().toString().trim())&&!TextUtils.isEmpty(et_num.getText().toString().trim())&&!TextUtils.isEmpty(et_valitiy.getText().toString().trim())){
                   if (type == 0){
                        // Dates shorter than two characters are rejected here because substring(2)
                        // below would throw on them.
                        if (et_birth.getText().toString().trim().length() < 2 || et_valitiy.getText().toString().trim().length() < 2){
                            Toast.makeText(this,"护照信息格式不正确",Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // For type 0 both dates lose their first two characters, e.g. "19900115"
                        // becomes "900115"; other types pass the dates unchanged.
                        GoActivity.goOneIDNfcActivity(OneIdConfirmedActivity.this,et_num.getText().toString().trim(),
                                et_birth.getText().toString().trim().substring(2),et_valitiy.getText().toString().trim().substring(2));
                   }else {
                       GoActivity.goOneIDNfcActivity(OneIdConfirmedActivity.this,et_num.getText().toString().trim(),
                               et_birth.getText().toString().trim(),et_valitiy.getText().toString().trim());
                   }
                   // The screen closes after the NFC screen is started, so going back does not
                   // return here.
                   finish();
               }else {
                   Toast.makeText(this,"护照信息不能为空",Toast.LENGTH_SHORT).show();
               }
               break;
       }
    }
}
