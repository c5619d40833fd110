/*
 * Shows the signed-in member's profile from UserInfoUtil, with phone, ID card and passport numbers
 * partly masked, up to three car plate rows, and an avatar decoded from the "userImage"
 * preferences. onCreate binds the views, fills them, builds the main-thread Handler and only then
 * starts the avatar-loading thread, because that thread posts to the handler as soon as it
 * finishes. Worker threads and activity results reach the UI through message codes 0 (show
 * avatar), 1 (rebuild plate rows from code1..code3) and 10 (clear local login and finish with
 * result 400). Logout and account deletion both blank the "user_info" data and token and clear the
 * "userImage" file before finishing. Deletion first fetches an access token over HTTP on a worker
 * thread, then calls the delete endpoint with that token.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.CircleImageView;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.IdCardUtil;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class MeUserInfoActivity  extends AppCompatActivity {
    private ImageView backBtnView;
    //用户名
    private TextView userNameView;
    //用户性别
    private TextView userSexView;
    //用户手机号码
    private TextView phoneView;
    //用户身份证号
    private TextView idCardView;
    //用户护照号码
    private TextView passportView;
    //用户头像
    private CircleImageView userHeadImgView;
    //用户年龄
    private TextView userAgeView;
    //用户地址
    private TextView userAddrView;
    //完善个人信息
    private Button updateBtnView;
    //登出当前用户
    private Button logoutBtnView;
    //删除用户
    private TextView deleteUser;
    /**
     * Request code shared by the gallery pick, the plate editor screen and the storage permission
     * request. onActivityResult tells the activity results apart only by resultCode: RESULT_OK for
     * a picked image, 100 for updated plates, 400 for a deleted account.
     */
    private final static int ALBUM_CODE=100;
    /**
     * Written by the downloadImage worker thread and by updateImage. Handler case 0 reads it on
     * the main thread after the worker posts message 0.
     */
    private Bitmap userImageBitmap;
    /**
     * Created in initHandler. It must exist before downloadImage or deleteUser run, because both
     * send messages to it from background threads.
     */
    private Handler mhandler;

    /**
     * Snapshot taken in initData. When it is null, none of the profile views are filled.
     */
    private Data userInfo;
    /**
     * Plate codes returned by the plate editor in onActivityResult. Handler case 1 shows a row
     * only for a non-null, non-empty code.
     */
    private String code1;
    private String code2;
    private String code3;
    private LinearLayout userImgLayout;
    private LinearLayout nickLayout;
    private LinearLayout sexLayout;
    private LinearLayout ageLayout;
    private LinearLayout addrLayout;
    private LinearLayout phoneLayout;
    private LinearLayout idcardLayout;
    private LinearLayout passportLayout;
    /**
     * Each plate slot has a layout, a divider line and a text view, and they are always shown or
     * hidden together.
     */
    private LinearLayout chepai1Layout;
    private View chepai1LayoutLine;
    private TextView chepai1TextView;
    private LinearLayout chepai2Layout;
    private View chepai2LayoutLine;
    private TextView chepai2TextView;
    private LinearLayout chepai3Layout;
    private View chepai3LayoutLine;
    private TextView chepai3TextView;
    private LinearLayout chepaiUpdateLayout;
    /**
     * Shown when deleteUser starts and cancelled in its finally block whatever the outcome.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and initListener because both use the bound views.
        // initHandler must run before downloadImage because the worker thread sends to mhandler
        // right after decoding.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.member_user_information);
        this.loadingDialog = new LoadingDialog(this,R.style.LoadingProgressDialog);
        // Tapping outside does not close the dialog; it stays up until deleteUser's finally block
        // cancels it.
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.initView();
        this.initData();
        this.initHandler();
        this.initListener();
        this.downloadImage();
    }
    private void initView(){
        this.userHeadImgView= this.findViewById(R.id.user_headPortrait);
        this.userNameView=this.findViewById(R.id.user_name);
        this.userSexView=this.findViewById(R.id.user_sex);
        this.userAgeView=this.findViewById(R.id.user_age);
        this.userAddrView=this.findViewById(R.id.user_address);
        this.phoneView=this.findViewById(R.id.user_tel);
        this.idCardView=this.findViewById(R.id.user_id);
        this.passportView = this.findViewById(R.id.user_passport);

        this.updateBtnView = this.findViewById(R.id.update_user_btn);
        this.logoutBtnView = this.findViewById(R.id.user_btn_exit);
        this.deleteUser = this.findViewById(R.id.user_delete_btn);
        this.backBtnView = this.findViewById(R.id.member_user_back);

        this.chepai1Layout= this.findViewById(R.id.member_Chepai1_layout);
        this.chepai2Layout= this.findViewById(R.id.member_Chepai2_layout);
        this.chepai3Layout= this.findViewById(R.id.member_Chepai3_layout);
        this.chepai1LayoutLine= this.findViewById(R.id.member_Chepai1_layout_line);
        this.chepai2LayoutLine= this.findViewById(R.id.member_Chepai2_layout_line);
        this.chepai3LayoutLine= this.findViewById(R.id.member_Chepai3_layout_line);
        this.chepaiUpdateLayout= this.findViewById(R.id.member_updateChepai_layout);

        this.chepai1TextView = this.findViewById(R.id.member_chepai1_text);
        this.chepai2TextView = this.findViewById(R.id.member_chepai2_text);
        this.chepai3TextView = this.findViewById(R.id.member_chepai3_text);

        // Every plate row starts hidden, and initData reveals one row per stored plate.
        this.chepai1Layout.setVisibility(View.GONE);
        this.chepai1LayoutLine.setVisibility(View.GONE);
        this.chepai2Layout.setVisibility(View.GONE);
        this.chepai2LayoutLine.setVisibility(View.GONE);
        this.chepai3Layout.setVisibility(View.GONE);
        this.chepai3LayoutLine.setVisibility(View.GONE);

        this.userImgLayout= this.findViewById(R.id.member_user_img_layout);
        this.nickLayout= this.findViewById(R.id.member_user_nick_layout);
        this.sexLayout= this.findViewById(R.id.member_user_sex_layout);
        this.ageLayout= this.findViewById(R.id.member_user_age_layout);
        this.addrLayout= this.findViewById(R.id.member_user_addr_layout);
        this.phoneLayout= this.findViewById(R.id.member_user_phone_layout);
        this.idcardLayout= this.findViewById(R.id.member_user_idcard_layout);
        this.passportLayout= this.findViewById(R.id.member_user_passport_layout);

    }

    private void initData(){
        this.userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
        if(userInfo != null ){
            this.userNameView.setText(userInfo.getClientName());
            // Sex code 0 shows 男, 1 shows 女, and any other value shows 未识别.
            if(0 == this.userInfo.getClientSex()){
                this.userSexView.setText("男");
            }else if(1 == this.userInfo.getClientSex()){
                this.userSexView.setText("女");
            }else{
                this.userSexView.setText("未识别");
            }
           this.userAddrView.setText(this.userInfo.getClientAddress());
           String phone = this.userInfo.getClientPhone();
           String idCard = this.userInfo.getClientIdentityCard();
           String passport = this.userInfo.getClientPassportNumber();

           // Keeps the first three characters and everything from index 7 on, so 13812345678
           // becomes 138****5678. A null number, or one of seven characters or fewer, is shown
           // unchanged.
           if(phone != null && phone.length()>7 ){
               phone = phone.substring(0,3) +"****"+phone.substring(7);
           }
           // For an 18-character number, 110105199001011234 becomes 110105********1234. The age is
           // computed from the unmasked number. A null ID, or one of 13 characters or fewer, shows
           // age 0 and is displayed unmasked.
           if(idCard != null && idCard.length()>13){
               idCard = idCard.substring(0,6) +"********"+idCard.substring(14);
               this.userAgeView.setText(this.getAgeFromIdCard(this.userInfo.getClientIdentityCard())+"");
           }else{
               this.userAgeView.setText("0");
           }
           // Replaces the last four characters with ****, so E12345678 becomes E1234****. A
           // passport of five characters or fewer is shown unchanged.
           if( passport != null && passport.length()>5 ){
               passport = passport.substring(0,passport.length()-4)+"****";
           }

            this.phoneView.setText(phone);
            this.idCardView.setText(idCard);
            this.passportView.setText(passport);

           // Only indices 0 to 2 have rows, so any plates after the third are not displayed. Slots
           // without a plate keep the GONE state set in initView.
           if(this.userInfo.getCarCodes() != null && this.userInfo.getCarCodes().size()>0){
               List<String> carCodes = this.userInfo.getCarCodes();
               for(int i =0; i<carCodes.size();i++ ){
                   if(i==0){
                       this.chepai1Layout.setVisibility(View.VISIBLE);
                       this.chepai1LayoutLine.setVisibility(View.VISIBLE);
                       this.chepai1TextView.setText(carCodes.get(i));
                   }
                   if(i==1){
                       this.chepai2Layout.setVisibility(View.VISIBLE);
                       this.chepai2LayoutLine.setVisibility(View.VISIBLE);
                       this.chepai2TextView.setText(carCodes.get(i));
                   }
                   if(i==2){
                       this.chepai3Layout.setVisibility(View.VISIBLE);
                       this.chepai3LayoutLine.setVisibility(View.VISIBLE);
                       this.chepai3TextView.setText(carCodes.get(i));
                   }
               }
           }else{
               // With no plates, all three rows and their dividers stay hidden.
               this.chepai1Layout.setVisibility(View.GONE);
               this.chepai1LayoutLine.setVisibility(View.GONE);
               this.chepai2Layout.setVisibility(View.GONE);
               this.chepai2LayoutLine.setVisibility(View.GONE);
               this.chepai3Layout.setVisibility(View.GONE);
               this.chepai3LayoutLine.setVisibility(View.GONE);
           }
        }
    }
    /**
     * Delegates to IdCardUtil.evaluateAge; initData passes the full, unmasked number.
     */
    private int getAgeFromIdCard(String idCard) {
        return IdCardUtil.evaluateAge(idCard);
    }

    private void showDialog(){
        // Builds a one-button tip dialog from member_tip_dialog, and its confirm view only
        // dismisses it. Every profile row except the plate rows opens this dialog.
        final View dialogViewTip = LayoutInflater.from(this).inflate(R.layout.member_tip_dialog, null, false);
        final AlertDialog dialog=new AlertDialog.Builder(this).setView(dialogViewTip).create();
        TextView btnConfirm=(TextView)dialogViewTip.findViewById(R.id.member_tip_dialog_confirm_btn);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initListener() {
        this.userHeadImgView.setOnClickListener(v->{
        });
        this.backBtnView.setOnClickListener(v->{
            this.finish();
        });
        this.logoutBtnView.setOnClickListener(v->{
            // Blanks data and token rather than removing them, and only when data is non-empty.
            // commit writes synchronously, so the state is saved before finish.
            SharedPreferences loginStatus = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            if (!"".equals(loginStatus.getString("data", ""))) {
                //先清空共享参数
                SharedPreferences.Editor editor = loginStatus.edit();
                editor.putString("data", "");
                editor.putString("token", "");
                editor.commit();
            }
            // Drops the whole cached avatar file, not just the "image" key.
            this.getSharedPreferences("userImage", Context.MODE_PRIVATE).edit().clear().commit();
            Intent result = new Intent();
            // Result 300 marks a logout, distinct from the 400 that handler case 10 sets after
            // account deletion.
            this.setResult(300, result);
            this.finish();
        });

        this.updateBtnView.setOnClickListener(v->{
           // The update button and every plate row open the same plate editor with ALBUM_CODE; its
           // answer arrives in onActivityResult.
           GoActivity.goMeUserChepaiActivity(this,ALBUM_CODE);
        });

        this.deleteUser.setOnClickListener(v->{
            this.showDelConfirmDialog();
        });

        this.chepai1Layout.setOnClickListener(v->{
            GoActivity.goMeUserChepaiActivity(this,ALBUM_CODE);
        });

        this.chepai2Layout.setOnClickListener(v->{
            GoActivity.goMeUserChepaiActivity(this,ALBUM_CODE);
        });

        this.chepai3Layout.setOnClickListener(v->{
            GoActivity.goMeUserChepaiActivity(this,ALBUM_CODE);
        });

        this.chepaiUpdateLayout.setOnClickListener(v->{
            GoActivity.goMeUserChepaiActivity(this,ALBUM_CODE);
        });

        this.userImgLayout.setOnClickListener(v->{
            // Profile rows only show the tip dialog and open no editor.
            this.showDialog();
        });
        this.nickLayout.setOnClickListener(v->{
            this.showDialog();
        });
        this.sexLayout.setOnClickListener(v->{
            this.showDialog();
        });
        this.ageLayout.setOnClickListener(v->{
            this.showDialog();
        });
        this.addrLayout.setOnClickListener(v->{
            this.showDialog();
        });
        this.phoneLayout.setOnClickListener(v->{
            this.showDialog();
        });
        this.idcardLayout.setOnClickListener(v->{
            this.showDialog();
        });
        this.passportLayout.setOnClickListener(v->{
            this.showDialog();
        });

    }
    private  void takesAlbum(){
        // Opens the gallery at once if write-storage permission is held. Otherwise it requests the
        // permission, and onRequestPermissionsResult opens the gallery once the permission is
        // granted.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            this.openAlbum();
        }else{
            ActivityCompat.requestPermissions(this,new String []{Manifest.permission.WRITE_EXTERNAL_STORAGE},ALBUM_CODE);
        }
    }
    private void openAlbum(){
        // Picks from the external image store; the chosen uri comes back under ALBUM_CODE with
        // RESULT_OK.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(intent,ALBUM_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks only the first permission and its result, not requestCode, so any grant whose
        // first entry is WRITE_EXTERNAL_STORAGE opens the gallery.
        if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])){
        this.openAlbum();
        }
    }
    //从配置文件中下载图片
    private void downloadImage(){
        // Decoding runs off the main thread. Message 0 then makes the handler put the result,
        // possibly null, into the head image view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                userImageBitmap = getBitmapFromSharedPreferences();
                mhandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 从本地配置文件中获取图片
     * @return Bitmap
     */
    private Bitmap getBitmapFromSharedPreferences() {
        // Reads the Base64 string stored under "image" with DEFAULT flags. Any exception,
        // including malformed Base64, is logged and null is returned, and
        // BitmapFactory.decodeStream also returns null for bytes it cannot decode. The stream is
        // closed in finally on every path.
        ByteArrayInputStream inputStream = null;
        Bitmap bitmap = null;
        try  {
            SharedPreferences sharedPreferences = getSharedPreferences("userImage", Context.MODE_PRIVATE);
            // Load the bitmap from the shared preferences file
            byte[] bytes = Base64.decode(sharedPreferences.getString("image", ""), Base64.DEFAULT);
            inputStream = new ByteArrayInputStream(bytes);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch ( Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return bitmap;
    }


    private  void initHandler(){
        // The no-argument Handler constructor binds to the looper of the creating thread, here the
        // main thread from onCreate, so handleMessage may touch views.
        this.mhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Message what values other than 0, 1 and 10 fall through without any effect.
                switch(msg.what){
                    case  0:
                        userHeadImgView.setImageBitmap(userImageBitmap);
                        break;
                    case 1:
                        // Case 1 hides every row first, so a plate removed in the editor
                        // disappears. It then shows each non-empty code in its own fixed slot, so
                        // slot 2 can be visible while slot 1 is hidden.
                        chepai1Layout.setVisibility(View.GONE);
                        chepai1LayoutLine.setVisibility(View.GONE);
                        chepai2Layout.setVisibility(View.GONE);
                        chepai2LayoutLine.setVisibility(View.GONE);
                        chepai3Layout.setVisibility(View.GONE);
                        chepai3LayoutLine.setVisibility(View.GONE);
                        if(code1 != null && !"".equals(code1)){
                            chepai1Layout.setVisibility(View.VISIBLE);
                            chepai1LayoutLine.setVisibility(View.VISIBLE);
                            chepai1TextView.setText(code1);
                        }
                        if(code2 != null && !"".equals(code2)){
                            chepai2Layout.setVisibility(View.VISIBLE);
                            chepai2LayoutLine.setVisibility(View.VISIBLE);
                            chepai2TextView.setText(code2);
                        }
                        if(code3 != null && !"".equals(code3)){
                            chepai3Layout.setVisibility(View.VISIBLE);
                            chepai3LayoutLine.setVisibility(View.VISIBLE);
                            chepai3TextView.setText(code3);
                        }
                        break;
                    case 10:
                        // Case 10 repeats the logout cleanup but finishes with result 400, marking
                        // account deletion rather than logout.
                        SharedPreferences loginStatus = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                        if (!"".equals(loginStatus.getString("data", ""))) {
                            //先清空共享参数
                            SharedPreferences.Editor editor = loginStatus.edit();
                            editor.putString("data", "");
                            editor.putString("token", "");
                            editor.commit();
                        }
                        getSharedPreferences("userImage", Context.MODE_PRIVATE).edit().clear().commit();
                        Intent result = new Intent();
                        setResult(400, result);
                        finish();
                        break;
                }
            }
        };
    }


    private  void showDelConfirmDialog(){
        // Cancel only dismisses the dialog. Delete dismisses it before starting deleteUser, so the
        // loading dialog replaces it.
        final View dialogDelConfirm = LayoutInflater.from(this).inflate(R.layout.member_del_confirm, null, false);
        final AlertDialog dialog=new AlertDialog.Builder(this).setView(dialogDelConfirm).create();
        TextView cancelBtn=(TextView)dialogDelConfirm.findViewById(R.id.member_del_cancel);
        TextView delBtn =(TextView)dialogDelConfirm.findViewById(R.id.member_del_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteUser();
            }
        });

        dialog.show();
    }
    /**
     * Works in two steps on a worker thread: a password-grant token request, then a GET to the
     * delete endpoint carrying the member's full phone number and that token. A status of 200
     * leads to message 10; every failure shows a centered toast from runOnUiThread.
     */
    private void deleteUser() {
        this.loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds the token request body; NetUtil.post sends it as a JSON string.
                JSONObject jsonObject = new JSONObject();
                try{
                    jsonObject.put("username","operationuser");
                    jsonObject.put("password","<PASSWORD>");
                    jsonObject.put("grant_type","password");
                    jsonObject.put("client_secret","<CLIENT_SECRET>");
                    jsonObject.put("client_id","<CLIENT_ID>");
                    String responseStr = NetUtil.post("https://api.pass-service.example/oauth/oauth/access_token", jsonObject.toString());
                    // A null or empty token response shows the "status: 500" toast.
                    if(responseStr != null && !"".equals(responseStr)){
                        JSONObject jsonData = new JSONObject(responseStr);
                        String accessToken = jsonData.optString("access_token");
                        // A response without access_token shows the "status:400" toast.
                        if(accessToken != null && !"".equals(accessToken) ){
                            mhandler.sendEmptyMessage(2);
                            String  resp = NetUtil.get("https://api.pass-service.example/account-service/wx/memberactivity/deleteUserByMobile?mobile="+userInfo.getClientPhone()+"&access_token="+accessToken);
                            Log.d("注销结果",resp);
                            // If the delete call returns null or empty, no toast is shown, and
                            // only the loading dialog closes.
                            if(resp != null && !"".equals(resp)){
                                JSONObject json = new JSONObject(resp);
                                // A missing status counts as 500, so only an explicit 200 goes on
                                // to clear the local login.
                                int status = json.optInt("status",500);
                                if(200 != status){
                                    runOnUiThread(() -> {
                                        Toast toast = Toast.makeText(MeUserInfoActivity.this,"注销失败. status:400", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    });
                                }else{
                                    // Success goes through handler case 10 on the main thread,
                                    // which clears the stored login and finishes with 400.
                                    mhandler.sendEmptyMessage(10);
                                }
                            }
                        }else{
                            runOnUiThread(() -> {
                                Toast toast = Toast.makeText(MeUserInfoActivity.this,"注销失败. status:400", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            });
                        }
                    }
                    else{
                        runOnUiThread(() -> {
                            Toast toast = Toast.makeText(MeUserInfoActivity.this,"注销失败. status: 500", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        });
                    }
                }catch (Exception e){
                    // JSON parse errors and any other exception show the "status: 503" toast.
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        Toast toast = Toast.makeText(MeUserInfoActivity.this,"注销失败. status: 503", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    });
                } finally {
                        // Runs on the worker thread for every outcome, including exceptions.
                        loadingDialog.cancel();
                }

            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent. RESULT_OK is -1, so it never coincides with 100 or 400,
        // and a single result triggers at most one branch.
        if(requestCode == ALBUM_CODE && resultCode == RESULT_OK ) {
            this.updateImage(data);
        }

        if(requestCode ==ALBUM_CODE) {
            if(resultCode==100){
              Log.d("车牌号有更新啦","真的");
              // The extras are stored in fields before message 1 is sent, because handler case 1
              // reads these fields.
              this.code1 = data.getStringExtra("code1");
              this.code2 = data.getStringExtra("code2");
              this.code3 = data.getStringExtra("code3");
              if(this.userInfo != null){
                  // Passes the union id to UserInfoUtil.updateUserInfo only when a profile
                  // snapshot exists.
                  UserInfoUtil.getmInstance(this).updateUserInfo(userInfo.getUnionId());
              }
              this.mhandler.sendEmptyMessage(1);
            }
            if(resultCode == 400) {
                Log.d("删除用户啦","真的");
                // A 400 from the plate editor is handled the same way as a deletion started here:
                // the local login is cleared and the activity finishes with 400.
                this.mhandler.sendEmptyMessage(10);
            }
        }
    }

    private  void updateImage(Intent data){
        // Resolves the picked uri to a file path, decodes it and shows it. The new bitmap is kept
        // only in the field and the view; this method does not write it to the "userImage"
        // preferences. If no file is found, nothing changes.
        File file = this.getFileFromUri(data.getData(),this);
        if(file != null && file.exists()){
            FileInputStream inputStream= null;
            try {
                inputStream = new FileInputStream(file);
                Bitmap bitmap =  BitmapFactory.decodeStream(inputStream);
                this.userImageBitmap = bitmap;
                this.userHeadImgView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    public File getFileFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }

        // Content uris are resolved through a MediaStore query, and file uris use their path
        // directly. Any other scheme yields null.
        switch (uri.getScheme()) {
            case "content":
                return getFileFromContentUri(uri, context);
            case "file":
                return new File(uri.getPath());
            default:
                return null;
        }
    }

    private  File getFileFromContentUri(Uri contentUri, Context context) {
        if (contentUri == null) {
            return null;
        }
        File  file = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Queries only the DATA column and reads it from the first row, closing the cursor right
        // after. A null cursor, or a null or empty path, yields a null file.
        Cursor cursor = context.getContentResolver().query(contentUri,filePathColumn,null,null,null);
        if(cursor != null){
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
            if(!TextUtils.isEmpty(path)){
                file = new File(path);
            }
        }
        return file;
    }
}
