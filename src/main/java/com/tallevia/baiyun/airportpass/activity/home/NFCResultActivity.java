/*
 * Reads a passport chip over NFC and registers the holder with a server. The passport number,
 * birth date and expiry date arrive as intent extras and form the access key. onResume routes
 * tapped IsoDep tags to onNewIntent, which starts ReadTask. ReadTask authenticates (PACE first,
 * BAC as fallback), reads the COM, SOD, DG1 and DG2 files, and decodes the first face image into
 * the bitmap field; onPostExecute then stores mrzInfo and fills the view. The next button
 * registers only once both mrzInfo and bitmap are set: doRegist posts them on a worker thread, and
 * mHandler reacts on the main thread.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.ui.CommonDialog;
import com.tallevia.baiyun.airportpass.util.BitmapUtil;
import com.tallevia.baiyun.airportpass.util.DateUtil;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.NfcImageUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardService;

import org.jmrtd.BACKey;
import org.jmrtd.BACKeySpec;
import org.jmrtd.PassportService;
import org.jmrtd.lds.COMFile;
import org.jmrtd.lds.CardAccessFile;
import org.jmrtd.lds.DG1File;
import org.jmrtd.lds.DG2File;
import org.jmrtd.lds.FaceImageInfo;
import org.jmrtd.lds.FaceInfo;
import org.jmrtd.lds.LDS;
import org.jmrtd.lds.MRZInfo;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.lds.SODFile;
import org.json.JSONException;
import org.json.JSONObject;

public class NFCResultActivity extends AppCompatActivity {
    private ImageView iv_nfc;
    private TextView tv_nfc_tips;
    private TextView tv_oneid_tips;
    private LinearLayout lin_loadding;
    private LinearLayout oneid_title;
    private LinearLayout oneid_conntent;
    private LinearLayout oneid_button;
    private TextView tv_name,tv_sex,tv_valitiy,tv_birth,tv_num,tv_organization;
    //旅客数据
    private String num;
    private String birth;
    private String vality;
    /**
     * Assigned only by a successful ReadTask in onPostExecute; the next button refuses to register
     * while it is null.
     */
    private MRZInfo mrzInfo;
    private Button btn_next;
    /**
     * Raw response body, written by doRegist's worker thread before message 1 is sent, so the
     * handler reads it only after the write.
     */
    private String attentionJson;
    /**
     * Written on ReadTask's background thread; it stays null when DG2 holds no face image, which
     * keeps the next button from registering.
     */
    private Bitmap bitmap;
    private LoadingDialog loadingDialog;
    /**
     * Message codes: 1 means a registration response is stored in attentionJson; -1 shows
     * msg.obj's text as a toast; 3 means building or posting the request threw.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(attentionJson);
                        // The status is compared as the string "200"; a missing status key throws
                        // JSONException, which is caught below and gives the same failure toast as
                        // any other status.
                        if (jsonObject.getString("status").equals("200")) {
                            // Even with status 200, success also needs a non-empty union id from
                            // the stored user info; only then are the dialog shown and the user
                            // info refreshed with that id.
                            if (TextUtils.isEmpty(UserInfoUtil.getmInstance(NFCResultActivity.this).getUserInfo().getUnionId())) {
                                Toast.makeText(NFCResultActivity.this,"UnionID为空，无法使用该功能", Toast.LENGTH_SHORT).show();
                            }else {
                                showSuccedDialog();
                                updateUserInfo(UserInfoUtil.getmInstance(NFCResultActivity.this).getUserInfo().getUnionId());
                            }
                        } else {
                            Toast.makeText(NFCResultActivity.this,"注册失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        Toast.makeText(NFCResultActivity.this,"注册失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case -1:
                    String exception = msg.obj.toString();
                    Toast.makeText(NFCResultActivity.this,exception, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(NFCResultActivity.this,"操作失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneid_result);
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        num = getIntent().getStringExtra("num");
        birth = getIntent().getStringExtra("birth");
        vality = getIntent().getStringExtra("vality");
        // No chip can be opened without all three key parts, so the screen closes before any view
        // is bound; the return stops the rest of onCreate from running.
        if (TextUtils.isEmpty(num)||TextUtils.isEmpty(birth)||TextUtils.isEmpty(vality)){
            Toast.makeText(this,"请确认护照信息不能为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        iv_nfc = findViewById(R.id.oneid_result_iv_nfc);
        tv_nfc_tips = findViewById(R.id.oneid_result_tv_nfctips);
        tv_oneid_tips = findViewById(R.id.oneid_result_tips);
        lin_loadding = findViewById(R.id.oneid_result_loading_layout);
        oneid_title = findViewById(R.id.oneid_result_title);
        oneid_conntent = findViewById(R.id.oneid_result_conntent);
        oneid_button = findViewById(R.id.oneid_result_btn);
        tv_name = findViewById(R.id.oneid_result_name);
        tv_sex = findViewById(R.id.oneid_result_sex);
        tv_birth = findViewById(R.id.oneid_result_birth);
        tv_num = findViewById(R.id.oneid_result_passport_num);
        tv_organization = findViewById(R.id.oneid_result_organization);
        tv_valitiy = findViewById(R.id.oneid_result_valitiy);
        btn_next = findViewById(R.id.oneid_result_btn_ok);
        btn_next.setSelected(true);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values come only from a completed chip read, so either being null means no
                // read finished or DG2 had no face image.
                if (mrzInfo!=null&&bitmap!=null){
                    doRegist(mrzInfo,bitmap);
                }else {
                    Toast.makeText(NFCResultActivity.this,"请先按提示检验护照", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without an NFC adapter no dispatch is set up and the screen just keeps its tap prompt.
        if (nfcAdapter == null) {
            return;
        }
        // A single-top intent back to this same activity makes a tapped tag arrive in onNewIntent
        // on the current instance; FLAG_MUTABLE lets the system add the tag extras to the
        // PendingIntent.
        Intent nfcIntent = new Intent(getApplicationContext(), this.getClass());
        nfcIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfcIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // Dispatch is limited to tags that expose IsoDep, the technology ReadTask opens.
        String[][] techList = new String[][] {{IsoDep.class.getName()} };
        nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, techList);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            // Foreground dispatch is turned off on every pause, matching its enabling in onResume,
            // so it is active only while the screen is in front.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Swaps the tap prompt for the loading indicator while the chip is read; onPostExecute
        // restores one or the other.
        iv_nfc.setVisibility(View.GONE);
        tv_nfc_tips.setVisibility(View.GONE);
        lin_loadding.setVisibility(View.VISIBLE);
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())){
            Tag tag = intent.getExtras().getParcelable(NfcAdapter.EXTRA_TAG);
            List techlist = Arrays.asList(tag.getTechList());
            if (techlist.contains("android.nfc.tech.IsoDep")){
                String documentNumber = num;
                String expiryDate = vality;
                String birthDate = birth;
                if (documentNumber != null && !documentNumber.isEmpty() && expiryDate != null && !expiryDate.isEmpty() && birthDate != null && !birthDate.isEmpty()) {
                    try {
                        // Any exception from building the key or starting the task sends the user
                        // back to the OCR screen to capture the passport again.
                        BACKey bacKey = new BACKey(documentNumber, birthDate, expiryDate);
                        new ReadTask(IsoDep.get(tag), bacKey).execute(new Void[0]);
                    } catch (Exception ex) {
                        GoActivity.goOneIDOcrActivity(this);
                        Toast.makeText(this,"NFC读取失败，请重新拍护照，注意护照清晰，信息完整", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    //注册
    private void doRegist(final MRZInfo mrzInfo, final Bitmap bitmap){
        // The dialog is shown on the main thread; the network call runs on a new thread because
        // NetUtil.post is called synchronously.
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("wxClientId", UserInfoUtil.getmInstance(NFCResultActivity.this).getUserInfo().getWxClientId());
                    // The name strips the '<' filler from both MRZ identifiers and joins them with
                    // no separator, e.g. "ZHANG" and "SAN<<" give "ZHANGSAN"; the same string goes
                    // into nameCn and nameEn.
                    jsonObject.put("nameCn", mrzInfo.getPrimaryIdentifier().replace("<","") + mrzInfo.getSecondaryIdentifier().replace("<",""));
                    jsonObject.put("nameEn", mrzInfo.getPrimaryIdentifier().replace("<","") + mrzInfo.getSecondaryIdentifier().replace("<",""));
                    jsonObject.put("nation", mrzInfo.getNationality());
                    jsonObject.put("birthday", DateUtil.sDatetoLDate(mrzInfo.getDateOfBirth()));
                    // Only the gender enum named MALE maps to "M"; every other value becomes "F".
                    // onPostExecute uses the same mapping.
                    jsonObject.put("gender", mrzInfo.getGender().toString().equals("MALE") ? "M" : "F");
                    jsonObject.put("certType", "PP");
                    jsonObject.put("certNo", mrzInfo.getDocumentNumber());
                    jsonObject.put("ppExpireDate", DateUtil.sDatetoLDate(mrzInfo.getDateOfExpiry()));
                    jsonObject.put("certIssueOffice", mrzInfo.getIssuingState());
                    jsonObject.put("authIssueOffice", mrzInfo.getIssuingState());
                    jsonObject.put("imageBase64", BitmapUtil.bitmapToBase64(bitmap));
                    // The response is kept in the field before message 1 is sent, so the handler
                    // parses the body of this request.
                    attentionJson = NetUtil.post("https://api.passenger-service.example/clientidcardinfo/passport/registerOneId", jsonObject.toString());
                    Log.d("passport_oct",attentionJson);
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building the body, encoding the image or posting ends up
                    // as message 3.
                    mHandler.sendEmptyMessage(3);
                }finally {
                    // Runs on both outcomes, so the loading dialog is cancelled whether the
                    // request succeeded or threw.
                    loadingDialog.cancel();
                }
            }
        }).start();
    }

    /**
     * OK dismisses the dialog and closes this screen; cancel only dismisses it.
     */
    private void showSuccedDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(getString(R.string.oneid_succed_conntent))
                .setImageResId(R.mipmap.oneid_ic_succed)
                .setTitle("注册成功")
                .setSingle(true).setPositive("好的")
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onOk() {
                        dialog.dismiss();
                        finish();
                    }
                    @Override
                    public void onCancle() {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(String unionID){
        UserInfoUtil.getmInstance(this).updateUserInfo(unionID);
    }

    /**
     * Reads the chip off the main thread and returns null on success or the thrown exception on
     * failure, which is how onPostExecute picks its branch; the parsed files stay in fields for
     * onPostExecute.
     */
    private class ReadTask extends AsyncTask<Void, Void, Exception> {
        private IsoDep isoDep;
        private BACKeySpec bacKey;
        private DG1File dg1File;
        private DG2File dg2File;
        private SODFile sodFile;
        private COMFile comFile;

        public ReadTask(IsoDep isoDep, BACKeySpec bacKey) {
            this.isoDep = isoDep;
            this.bacKey = bacKey;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                // The card service is opened first, then the passport service built on it, before
                // any command is sent.
                CardService cs = CardService.getInstance(this.isoDep);
                cs.open();
                PassportService service = new PassportService(cs);
                service.open();
                boolean paceSucceeded = false;
                try {
                    // The stream at file id 284 is parsed as a CardAccessFile; if the chip lacks
                    // it or PACE fails, the exception is logged and paceSucceeded stays false, so
                    // reading falls back below.
                    CardAccessFile cardAccessFile = new CardAccessFile(service.getInputStream((short) 284));
                    Collection<PACEInfo> paceInfos = cardAccessFile.getPACEInfos();
                    if (paceInfos != null && paceInfos.size() > 0) {
                        // Only the first PACE entry is tried, with the same key later used for
                        // BAC.
                        PACEInfo paceInfo = (PACEInfo) paceInfos.iterator().next();
                        service.doPACE(this.bacKey, paceInfo.getObjectIdentifier(), PACEInfo.toParameterSpec(paceInfo.getParameterId()));
                        paceSucceeded = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("NFC", String.valueOf(e.getMessage()));
                }
                // The applet is selected with a flag telling whether PACE already set up secure
                // messaging.
                service.sendSelectApplet(paceSucceeded);
                if (!paceSucceeded) {
                    try {
                        // Without PACE, a test read of file 286 checks whether the chip answers
                        // without authentication; if it throws, BAC runs, and a BAC failure falls
                        // to the outer catch and becomes the task result.
                        service.getInputStream((short) 286).read();
                    } catch (Exception e) {
                        service.doBAC(this.bacKey);
                    }
                }
                // Each file is opened, added to the LDS with its full length and then read back as
                // its typed file, in the order COM, SOD, DG1, DG2.
                LDS lds = new LDS();
                CardFileInputStream comIn = service.getInputStream((short) 286);
                lds.add((short) 286, comIn, comIn.getLength());
                this.comFile = lds.getCOMFile();
                CardFileInputStream sodIn = service.getInputStream((short) 285);
                lds.add((short) 285, sodIn, sodIn.getLength());
                this.sodFile = lds.getSODFile();
                CardFileInputStream dg1In = service.getInputStream((short) 257);
                lds.add((short) 257, dg1In, dg1In.getLength());
                this.dg1File = lds.getDG1File();
                CardFileInputStream dg2In = service.getInputStream((short) 258);
                lds.add((short) 258, dg2In, dg2In.getLength());
                this.dg2File = lds.getDG2File();
                // Face images from every FaceInfo are pooled, but only the first is decoded.
                List<FaceImageInfo> allFaceImageInfos = new ArrayList();
                for (FaceInfo faceInfo : dg2File.getFaceInfos()) {
                    allFaceImageInfos.addAll(faceInfo.getFaceImageInfos());
                }
                if (allFaceImageInfos.isEmpty()) {
                    // No face image still counts as success: the MRZ is shown, but bitmap stays
                    // null and the next button will not register.
                    return null;
                }
                FaceImageInfo faceImageInfo = (FaceImageInfo) allFaceImageInfos.iterator().next();
                // Exactly the declared image length is read; readFully throws if the stream ends
                // early, which ends the task with that exception.
                int dataLength = faceImageInfo.getImageLength();
                DataInputStream dataInputStream = new DataInputStream(faceImageInfo.getImageInputStream());
                byte[] buffer = new byte[dataLength];
                dataInputStream.readFully(buffer, 0, dataLength);
                ByteArrayInputStream imageInputStream = new ByteArrayInputStream(buffer, 0, dataLength);
                // The MIME type from the chip is handed to NfcImageUtil together with the copied
                // bytes.
                bitmap = NfcImageUtil.decodeImage(NFCResultActivity.this, faceImageInfo.getMimeType(), imageInputStream);
                return null;
            } catch (Exception e) {
                return e;
            } finally {
                try {
                    // The IsoDep link is closed on every outcome; errors on close are dropped so
                    // they cannot replace the task's result.
                    this.isoDep.close();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        protected void onPostExecute(Exception result) {
            if (result == null) {
                lin_loadding.setVisibility(View.GONE);
                tv_oneid_tips.setVisibility(View.VISIBLE);
                oneid_title.setVisibility(View.VISIBLE);
                oneid_conntent.setVisibility(View.VISIBLE);
                oneid_button.setVisibility(View.VISIBLE);
                // Setting mrzInfo here, together with bitmap from the background read, is what
                // makes the next button go on to doRegist.
                mrzInfo = dg1File.getMRZInfo();
                tv_name.setText(mrzInfo.getPrimaryIdentifier().replace("<","")+mrzInfo.getSecondaryIdentifier().replace("<",""));
                tv_sex.setText(mrzInfo.getGender().toString().equals("MALE")?"M":"F");
                // Dates are shown as the raw MRZ strings, while doRegist converts them through
                // DateUtil before sending.
                tv_birth.setText(mrzInfo.getDateOfBirth());
                tv_valitiy.setText(mrzInfo.getDateOfExpiry());
                tv_organization.setText(mrzInfo.getIssuingState());
                tv_num.setText(mrzInfo.getDocumentNumber());
            }else {
                // On failure the tap prompt is restored, the OCR screen is opened and this screen
                // closes.
                iv_nfc.setVisibility(View.VISIBLE);
                tv_nfc_tips.setVisibility(View.VISIBLE);
                lin_loadding.setVisibility(View.GONE);
                GoActivity.goOneIDOcrActivity(NFCResultActivity.this);
                Toast.makeText(NFCResultActivity.this,"NFC读取失败，请重新拍护照，注意护照清晰，信息完整", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

}
