/*
 * Captures a passport photo with the system camera, sends it for recognition and opens the
 * confirmation screen with the result. The two tabs set type to 0 or 1, which picks both the
 * endpoint in doOcr and the message code, 1 or 2, that the main-thread mHandler receives.
 * openCamera creates the output Uri before it launches the camera and keeps it in mCameraUri.
 * onActivityResult shows a downsampled preview read from that Uri, and the next button reads the
 * image from it again, encodes it as Base64 and uploads it. The reply is kept in attentionJson and
 * parsed with Gson into a bean for the chosen type, which is passed on only when its date and
 * number fields are non-empty.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.google.gson.Gson;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.home.OcrInfoChina;
import com.tallevia.baiyun.airportpass.bean.home.OcrInfoOther;
import com.tallevia.baiyun.airportpass.util.BitmapUtil;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to clicks on the image, the camera row, both tabs and the next button, and dispatches
 * them by view id.
 */
public class OneIdOcrActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView tv_china, tv_others;
    private Button btn_next;
    private LinearLayout lin_camera;
    /**
     * Selected document tab: 0 for the first tab, which is the default, and 1 for the other; read
     * on the worker thread in doOcr and passed on to the confirmation screen.
     */
    private int type = 0;
    private ImageView iv_image;
    /**
     * Raw OCR reply, written by the worker thread before it sends message 1 or 2 and read by
     * mHandler on the main thread.
     */
    private String attentionJson;
    private Intent mSourceIntent;
    private LoadingDialog loadingDialog;
    /**
     * Request code for the camera launch; onActivityResult handles only this code.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    /***
     * 拍照输出文件地址
     */
    private Uri mCameraUri;

    /***
     *  拍照保存图片地址
     */
    private String mCameraImagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneid_ocr);

        loadingDialog = new LoadingDialog(this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);

        iv_image = findViewById(R.id.oneid_iv_image);
        iv_image.setOnClickListener(this);
        lin_camera = findViewById(R.id.oneid_lin_ocr_camera);
        btn_next = findViewById(R.id.oneid_ocr_btn_ok);
        tv_china = findViewById(R.id.oneid_ocr_btn_china);
        tv_china.setTextColor(getColor(R.color.white));
        tv_china.setSelected(true);
        tv_others = findViewById(R.id.oneid_ocr_btn_others);

        tv_china.setOnClickListener(this);
        tv_others.setOnClickListener(this);
        lin_camera.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_next.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the image and tapping the camera row both start the camera; any exception
            // from openCamera, such as an IOException while making the file, shows a toast
            // instead.
            case R.id.oneid_iv_image:
                try {
                    openCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "打开相机错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.oneid_lin_ocr_camera:
                try {
                    openCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "打开相机错误", Toast.LENGTH_SHORT).show();
                }
                break;
            // Each tab toggles both buttons' selected state and text colour so only one looks
            // active, then sets type.
            case R.id.oneid_ocr_btn_china:
                tv_china.setSelected(true);
                tv_others.setSelected(false);
                tv_china.setTextColor(getColor(R.color.white));
                tv_others.setTextColor(getColor(R.color.paly_gray));
                type = 0;
                break;
            case R.id.oneid_ocr_btn_others:
                tv_china.setSelected(false);
                tv_others.setSelected(true);
                tv_china.setTextColor(getColor(R.color.paly_gray));
                tv_others.setTextColor(getColor(R.color.white));
                type = 1;
                break;
            case R.id.oneid_ocr_btn_ok:
                // mCameraUri is set when openCamera launches the camera, not when a photo comes
                // back; sendImage shows a toast if nothing can be decoded from it.
                if (mCameraUri != null) {
                    sendImage(mCameraUri);
                } else {
                    Toast.makeText(this, "请先拍护照", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Shows the loading dialog and, on a new thread, posts {imgBase64: ...} to one of two
     * endpoints by type. A completed post sends message 1 for type 0 or 2 for type 1. An exception
     * is only printed, so no message is sent and no toast appears. The finally block closes the
     * loading dialog either way.
     */
    private void doOcr(String imagebase64) {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // type is read here on the worker thread and read again by mHandler when the reply
                // is handled.
                if (type == 0){
                    JSONObject jsonUser = new JSONObject();
                    try{
                        jsonUser.put("imgBase64", imagebase64);
                        attentionJson = NetUtil.post("https://api.passhub.example/member/passport/auto/passport/domestic", jsonUser.toString());
                        Log.d("passport_oct", attentionJson);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        loadingDialog.cancel();
                    }
                }else {
                    JSONObject jsonUser = new JSONObject();
                    try{
                        jsonUser.put("imgBase64", imagebase64);
                        attentionJson = NetUtil.post("https://api.passhub.example/member/passport/auto/passport/MLID", jsonUser.toString());
                        Log.d("passport_oct", attentionJson);
                        Message msg = Message.obtain();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        loadingDialog.cancel();
                    }
                }
            }
        }).start();
    }
    /**
     * Built with the no-argument constructor on the main thread, so parsing the reply and starting
     * the next screen both happen on that looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    try{
                        JSONObject json = new JSONObject(attentionJson);
                        Gson gson = new Gson();
                        // The data value is taken as text with getString and mapped by Gson onto
                        // OcrInfoChina; a reply that is not JSON, or that has no data key, throws
                        // and ends in the error toast.
                        OcrInfoChina info = gson.fromJson(json.getString("data") ,OcrInfoChina.class);
                        // The bean is passed on only when its birth date, expiry date and passport
                        // number are all non-empty; the other bean argument is null, and this
                        // screen then closes.
                        if(info != null
                                && !TextUtils.isEmpty(info.getBirthDate())
                                && !TextUtils.isEmpty(info.getExpiryDate())
                                && !TextUtils.isEmpty(info.getPassportNo())){
                            GoActivity.goOneIDConfirmedActivity(OneIdOcrActivity.this, info, null, type);
                            finish();
                        }else{
                            Toast.makeText(OneIdOcrActivity.this, "识别出错，请重新拍照上传", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(OneIdOcrActivity.this, "识别出错，请重新拍照上传", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    try{
                        JSONObject json = new JSONObject(attentionJson);
                        Gson gson = new Gson();
                        // Same as case 1 for type 1, checking OcrInfoOther's date of birth, date
                        // of expiration and id.
                        OcrInfoOther info = gson.fromJson(json.getString("data") ,OcrInfoOther.class);
                        if(info != null
                                && !TextUtils.isEmpty(info.getDateOfBirth())
                                && !TextUtils.isEmpty(info.getDateOfExpiration())
                                && !TextUtils.isEmpty(info.getiD())){
                            GoActivity.goOneIDConfirmedActivity(OneIdOcrActivity.this, null, info, type);
                            finish();
                        }else{
                            Toast.makeText(OneIdOcrActivity.this, "识别出错，请重新拍照上传", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(OneIdOcrActivity.this, "识别出错，请重新拍照上传", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    // 处理返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled; results with any other request code are ignored
        // here.
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:// 拍照返回结果判断
                if (resultCode == RESULT_OK) {
                    // The photo is read back from mCameraUri, where the camera wrote it. An
                    // inSampleSize above 1 decodes a smaller bitmap, and the decoder rounds 3 down
                    // to a power of two, so a 4000x3000 capture comes out at about 2000x1500
                    // before BitmapUtil.compressBitmap. This bitmap is only a preview; sendImage
                    // decodes the image again.
                    try (InputStream in = getContentResolver().openInputStream(mCameraUri)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 3;
                        Bitmap bm = BitmapFactory.decodeStream(in, null, options);
                        Bitmap lastbitmap = BitmapUtil.compressBitmap(bm);
                        iv_image.setImageBitmap(lastbitmap);
                        btn_next.setSelected(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A cancelled or failed capture restores the placeholder drawable.
                    iv_image.setImageResource(R.drawable.ocr);
                }
                break;

        }
    }
    /**
     * 解码照片并上传识别
     */
    private void sendImage(Uri imageUri) {
        // Decodes with default options, unlike the downsampled preview. A null bitmap, meaning
        // nothing readable at the Uri, or an IOException gives a toast instead of an upload.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            Bitmap bm = BitmapFactory.decodeStream(in);
            if (bm != null) {
                String stringImageBase64 = BitmapUtil.bitmapToBase64(bm);
                doOcr(stringImageBase64);
            } else {
                Toast.makeText(this, "出错了，请重试", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Toast.makeText(this, "出错了，请重试", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /***
     * 调用系统相机
     * @throws IOException
     */
    private void openCamera() throws IOException {
        // Nothing happens when no installed app can handle image capture.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            Uri photoUri = null;

            // On Q and later the output is a MediaStore entry from createImageUri. Below that it
            // is a file, exposed through the FileProvider authority from N on and as a plain file
            // Uri before N.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                photoUri = createImageUri();
            } else {
                File photoFile = createImageFile();
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    System.out.println("path = " + mCameraImagePath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoUri = FileProvider.getUriForFile(this,
                                "com.tallevia.baiyun.airportpass.fileprovider",
                                photoFile);
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                }
            }

            System.out.println("photoUri = " + photoUri);
            // Stored before launch so that onActivityResult and the next button read the photo
            // from the same Uri; it stays null when no Uri could be made, and then the camera is
            // not started.
            mCameraUri = photoUri;

            if (photoUri != null) {
                // Below Lollipop, write and read access to the Uri is granted explicitly to each
                // package that can handle the capture intent.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    List<ResolveInfo> resInfoList = getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                // EXTRA_OUTPUT makes the camera write the full image to photoUri instead of
                // returning only a thumbnail in the result.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }

        }
    }
    /**
     * 适配Android 10以上
     */
    private Uri createImageUri() {
        ContentResolver resolver = getContentResolver();
        ContentValues contentValues = new ContentValues();
        // Inserts an image row named after the current time in milliseconds, under
        // Pictures/preventpro on Q and later, and returns its Uri, which ContentResolver.insert
        // may return as null.
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "" + System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/preventpro");
        }
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        return uri;
    }

    /**
     * 创建图片文件,用于保存拍照后的照片
     *
     * @return 图片文件,存储不可用时为null
     */
    private File createImageFile() throws IOException {
        // 创建文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The name follows yyyyMMdd_HHmmss plus .jpg, so two captures within the same second get
        // the same name.
        String imageFileName = timeStamp + ".jpg";
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + Environment.DIRECTORY_PICTURES
                + File.separator
                + "jct");
        // Missing folders are created here; whether the file can be used is decided by the
        // storage-state check below.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File image = new File(dir, imageFileName);
        String state = EnvironmentCompat.getStorageState(image);
        // Returns null unless storage for the file reports MEDIA_MOUNTED; openCamera then has no
        // Uri and does not launch the camera.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        return image;
    }
}
