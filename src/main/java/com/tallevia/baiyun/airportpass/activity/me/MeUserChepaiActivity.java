/*
 * Lets a logged-in user edit up to three plate numbers in three input boxes, prefilled from the
 * cached user info. Saving normalises and validates each box, then posts the list on a worker
 * thread. The reply comes back to a main-thread Handler as MSG_SAVED or MSG_FAILED, and the saving
 * and pendingCodes fields carry the submission across that hop. On success the Handler sets the
 * result with the saved codes and closes the page; on failure it shows the message and allows
 * another try.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.CenterConstants;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的车牌管理：最多 3 个车牌，预填当前用户的 carCodes。
 * <p>
 * 保存时把非空车牌（去空格、转大写、按顺序）提交到 {@link CenterConstants#FSPOST_UPDATE_CAR_CHEPAI}，成功后以
 * 结果码 100 返回，extras code1..code3 为保存后的车牌（不足 3 个的为 ""）。MeUserInfoActivity 以请求码 100
 * 启动本页，收到 100 后刷新车牌行并从服务器更新用户信息。
 * <p>
 * 返回键、左上角返回只关闭页面，结果为 RESULT_CANCELED：调用方把 RESULT_OK 当作相册结果（读 data.getData()），
 * 把 400 当作账户已注销（清除登录），两者都不能用。
 */
public class MeUserChepaiActivity extends AppCompatActivity {

    /**
     * TAG is the runtime class's simple name and is used only for the debug log of the server
     * reply.
     */
    private final String TAG = getClass().getSimpleName();

    /** 返回给 MeUserInfoActivity 的结果码：车牌已更新 */
    public static final int RESULT_CODE_UPDATED = 100;

    /** 最多车牌数 */
    private static final int MAX_CODES = 3;

    /**
     * 车牌格式：省份简称 + 发牌机关字母 + 5 位（普通）或 6 位（新能源）字母数字，最后一位也可以是挂/学/警/港/澳；
     * 使馆、领馆车牌以“使”“领”开头。字母不含 I 和 O。
     */
    private static final Pattern PLATE_PATTERN = Pattern.compile(
            "^([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-HJ-NP-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]"
                    + "|[使领][A-HJ-NP-Z0-9]{5,6})$");

    /**
     * These are the two codes the save thread posts to mHandler; any other code is ignored.
     */
    private static final int MSG_SAVED = 1;
    private static final int MSG_FAILED = 2;

    private ImageView backBtn;
    private EditText[] codeViews;
    private TextView saveBtn;
    private LoadingDialog loadingDialog;
    /**
     * Read in initData. Null means no user is logged in, which makes save open the login page
     * instead of submitting.
     */
    private Data userInfo;
    private Handler mHandler;

    /** 正在保存，避免重复提交 */
    private boolean saving;
    /** 提交中的车牌，成功后原样返回 */
    private List<String> pendingCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_user_chepai);
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        initHandler();
        initView();
        initData();
    }

    private void initView() {
        backBtn = findViewById(R.id.member_chepai_back);
        // The array order fixes the order of the saved codes: a plate in box 1 comes before one in
        // box 2 in the request and in the result extras.
        codeViews = new EditText[]{
                findViewById(R.id.member_chepai_code1),
                findViewById(R.id.member_chepai_code2),
                findViewById(R.id.member_chepai_code3)};
        saveBtn = findViewById(R.id.member_chepai_save);

        backBtn.setOnClickListener(v -> finish());
        saveBtn.setOnClickListener(v -> save());
    }

    /**
     * 预填当前用户已绑定的车牌。
     */
    private void initData() {
        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
        // A missing user or a missing plate list leaves all three boxes empty.
        if (userInfo == null || userInfo.getCarCodes() == null) {
            return;
        }
        List<String> carCodes = userInfo.getCarCodes();
        // Server plates beyond the third are not shown; with two plates, the third box stays
        // empty.
        for (int i = 0; i < carCodes.size() && i < MAX_CODES; i++) {
            codeViews[i].setText(carCodes.get(i));
        }
    }

    /**
     * 规范车牌：去掉所有空白、字母转大写；null 视为 ""。
     */
    static String normalize(String code) {
        if (code == null) {
            return "";
        }
        // Example: " 粤a 12345" becomes "粤A12345". Locale.ROOT keeps upper-casing independent of
        // the device language, and Chinese characters pass through unchanged.
        return code.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
    }

    /**
     * 车牌是否合法，例如 "粤A12345"、"粤AD12345"（新能源）、"粤A1234学"。
     */
    static boolean isValidCode(String code) {
        // The whole string must match. "粤A1234" fails because only four characters follow the
        // issuing letter where five or six are needed.
        return code != null && PLATE_PATTERN.matcher(code).matches();
    }

    /**
     * 校验输入并提交。非空车牌按输入框顺序排在前面，重复、格式错误时提示并聚焦到该输入框。
     */
    private void save() {
        // A second tap while a request is in flight does nothing; only mHandler clears the flag.
        if (saving) {
            return;
        }
        if (userInfo == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            // Request code 100 is the one onActivityResult checks to reload the user after login.
            startActivityForResult(intent, 100);
            return;
        }
        List<String> codes = new ArrayList<>();
        for (EditText codeView : codeViews) {
            String code = normalize(codeView.getText().toString());
            // Empty boxes are skipped, so filled boxes close up. For example, boxes "", "粤B11111",
            // "粤A12345" give ["粤B11111", "粤A12345"].
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            if (!isValidCode(code)) {
                Toast.makeText(this, "车牌号格式有误：" + code, Toast.LENGTH_SHORT).show();
                codeView.requestFocus();
                return;
            }
            // Duplicates are compared after normalisation, so "粤a12345" and "粤A 12345" count as
            // the same plate.
            if (codes.contains(code)) {
                Toast.makeText(this, "车牌号重复：" + code, Toast.LENGTH_SHORT).show();
                codeView.requestFocus();
                return;
            }
            codes.add(code);
        }
        // With every box empty the list stays empty and is still submitted, sending an empty
        // carCodes array.
        saving = true;
        // Keeps the exact list the request is built from, so the result returns what was sent even
        // if the boxes are edited while the request runs.
        pendingCodes = codes;
        loadingDialog.show();
        final String body = buildRequest(userInfo, codes);
        new Thread(() -> {
            Message msg = Message.obtain();
            try {
                String result = NetUtil.post(CenterConstants.FSPOST_UPDATE_CAR_CHEPAI, body, 30, 30);
                Log.d(TAG, "绑定车牌结果:" + result);
                JSONObject json = new JSONObject(result);
                // 成功与否看 status（数字或字符串 "200"）
                if (200 == json.optInt("status", 0)) {
                    msg.what = MSG_SAVED;
                } else {
                    // A reply without status reads as 0 and counts as a failure; an empty or
                    // missing msg falls back to the default text.
                    msg.what = MSG_FAILED;
                    String message = json.optString("msg", "");
                    msg.obj = TextUtils.isEmpty(message) ? "保存失败，请稍后重试" : message;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = MSG_FAILED;
                // A timeout gets its own text. Any other exception, including a reply that is not
                // JSON, gets the general network message.
                msg.obj = e instanceof SocketTimeoutException ? "网络请求超时" : "保存失败，请检查您的网络环境，然后请重试";
            } finally {
                loadingDialog.cancel();
            }
            // Every path has set msg.what by here, so each submission produces exactly one message
            // to mHandler.
            mHandler.sendMessage(msg);
        }).start();
    }

    /**
     * 请求体：{"unionId":…, "openId":…, "openIdEnc":…, "token":…, "carCodes":["粤A12345", …]}。
     */
    static String buildRequest(Data user, List<String> codes) {
        JSONObject json = new JSONObject();
        try {
            // Null ids become "", so each of the four keys is always present in the body.
            json.put("unionId", user.getUnionId() == null ? "" : user.getUnionId());
            json.put("openId", user.getOpenId() == null ? "" : user.getOpenId());
            json.put("openIdEnc", user.getOpenIdEnc() == null ? "" : user.getOpenIdEnc());
            json.put("token", user.getToken() == null ? "" : user.getToken());
            JSONArray array = new JSONArray();
            for (String code : codes) {
                array.put(code);
            }
            json.put("carCodes", array);
        } catch (Exception e) {
            // If a put fails, the keys written so far are kept and the partial object is still
            // returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 结果 Intent：code1..code3 依次为保存后的车牌，缺的为 ""。
     */
    static Intent buildResult(List<String> codes) {
        Intent data = new Intent();
        for (int i = 0; i < MAX_CODES; i++) {
            // Example: codes ["粤A12345"] give code1 "粤A12345", code2 "" and code3 "".
            data.putExtra("code" + (i + 1), i < codes.size() ? codes.get(i) : "");
        }
        return data;
    }

    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SAVED:
                        saving = false;
                        Toast.makeText(MeUserChepaiActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        // setResult comes before finish so the caller receives code 100 together
                        // with the codes.
                        setResult(RESULT_CODE_UPDATED, buildResult(pendingCodes));
                        finish();
                        break;
                    case MSG_FAILED:
                        saving = false;
                        Toast.makeText(MeUserChepaiActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录成功（200）后重新读取用户
        if (requestCode == 100 && resultCode == 200) {
            // After a login the user is no longer null, so the next save submits. The boxes are
            // also refilled with the user's stored plates.
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages, so a reply that arrives after the page is destroyed neither
        // shows a toast nor sets a result.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
