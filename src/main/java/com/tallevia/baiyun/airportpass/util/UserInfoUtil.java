/*
 * Keeps the logged-in user and the chosen airport in two preference files and hands both out
 * through one process-wide instance made on first use. getUserInfo parses the stored user JSON on
 * each call. The airport getters fall back to the home airport and terminal when nothing is
 * stored, and setAirportInfo fills the same defaults before writing. updateUserInfo fetches the
 * user again on a network thread, and saveRefreshedUser merges the reply into the stored JSON
 * without touching a logged-out state.
 */
package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tallevia.baiyun.airportpass.bean.me.Data;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 当前登录用户和当前机场。
 * 用户：SharedPreferences "user_info" 的 "data" 存登录返回的 data（JSON），"token" 单独存一份，
 * 与 LoginActivity 写入、LogoutActivity / MainActivity 清空的是同一处。
 * 机场：SharedPreferences "userInfo" 的 currentAirportName / currentAirportCode / currentAirportTerminal，
 * 机场选择页的两个 adapter 和境外页的白云航站楼对话框读写的也是这几个 key，所以各处看到的是同一个机场。
 */
public class UserInfoUtil {
    private static final String TAG = "UserInfoUtil";

    /**
     * The user record and the current airport are kept in separate preference files, so clearing
     * one file leaves the other as it was.
     */
    private static final String USER_PREFS = "user_info";
    private static final String KEY_DATA = "data";
    private static final String KEY_TOKEN = "token";

    private static final String AIRPORT_PREFS = "userInfo";
    private static final String KEY_AIRPORT_NAME = "currentAirportName";
    private static final String KEY_AIRPORT_CODE = "currentAirportCode";
    private static final String KEY_AIRPORT_TERMINAL = "currentAirportTerminal";

    /**
     * 本场：广州白云国际机场，新安装时的当前机场。
     */
    private static final String HOME_AIRPORT_CODE = "CAN";
    private static final String HOME_AIRPORT_NAME = "广州白云国际机场";
    private static final String DEFAULT_TERMINAL = "T1";

    /**
     * 刷新用户信息的超时（秒），与 MeFragment 里 user-service 的请求一致。
     */
    private static final int TIMEOUT_SECONDS = 25;

    /**
     * volatile is needed for the double-checked locking below; without it another thread could see
     * a reference to a half-built instance.
     */
    private static volatile UserInfoUtil mInstance;

    private final Context context;

    private UserInfoUtil(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept and later arguments are ignored. The application
     * context is stored so that the singleton does not hold on to an Activity.
     */
    public static UserInfoUtil getmInstance(Context context) {
        if (mInstance == null) {
            synchronized (UserInfoUtil.class) {
                if (mInstance == null) {
                    Context app = context.getApplicationContext();
                    // Falls back to the passed context if getApplicationContext() returns null.
                    mInstance = new UserInfoUtil(app != null ? app : context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 当前登录用户，未登录（"data" 为空）或数据解析失败时返回 null。
     */
    public Data getUserInfo() {
        SharedPreferences sp = userPrefs();
        // A missing key and an empty string both count as logged out.
        String json = sp.getString(KEY_DATA, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Data data = JSON.parseObject(json, Data.class);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 当前机场三字码，默认 "CAN"。
     */
    public String getAirportCode() {
        String code = airportPrefs().getString(KEY_AIRPORT_CODE, "");
        return TextUtils.isEmpty(code) ? HOME_AIRPORT_CODE : code;
    }

    /**
     * 当前机场名称，默认 "广州白云国际机场"。首页会取前 4 个字显示、前 2 个字查天气。
     */
    public String getAirportName() {
        String name = airportPrefs().getString(KEY_AIRPORT_NAME, "");
        return TextUtils.isEmpty(name) ? HOME_AIRPORT_NAME : name;
    }

    /**
     * 当前航站楼 "T1" / "T2"，默认 "T1"。
     */
    public String getAirportTerminal() {
        String terminal = airportPrefs().getString(KEY_AIRPORT_TERMINAL, "");
        return TextUtils.isEmpty(terminal) ? DEFAULT_TERMINAL : terminal;
    }

    /**
     * 保存当前机场。code 为空时按白云机场处理，name 为空时用代码对应的默认名称，terminal 为空时为 "T1"。
     */
    public void setAirportInfo(String name, String code, String terminal) {
        // Example: setAirportInfo("", "ABC", null) stores the name "ABC机场", the code "ABC" and the
        // terminal "T1".
        String airportCode = TextUtils.isEmpty(code) ? HOME_AIRPORT_CODE : code;
        String airportName = name;
        if (TextUtils.isEmpty(airportName)) {
            airportName = HOME_AIRPORT_CODE.equals(airportCode) ? HOME_AIRPORT_NAME : airportCode + "机场";
        }
        String airportTerminal = TextUtils.isEmpty(terminal) ? DEFAULT_TERMINAL : terminal;
        SharedPreferences.Editor editor = airportPrefs().edit();
        editor.putString(KEY_AIRPORT_NAME, airportName);
        editor.putString(KEY_AIRPORT_CODE, airportCode);
        editor.putString(KEY_AIRPORT_TERMINAL, airportTerminal);
        // commit writes synchronously, so a getter called right afterwards already sees the new
        // airport.
        editor.commit();
    }

    /**
     * 在网络线程里按 unionId 向 user-service 重新查询用户信息，把返回的 data 合并进 "user_info" 的 "data"：
     * 返回里有的字段覆盖旧值，没有的字段（如 token、openIdEnc、deviceId、loginTime）保留旧值；
     * token 也同步写到 "token"。请求失败、返回没有 data、或这期间用户已经退出登录时什么也不改。
     * 没有回调，调用方之后再用 getUserInfo() 读取。
     */
    public void updateUserInfo(final String unionId) {
        updateUserInfo(unionId, null);
    }

    /**
     * 同 updateUserInfo(unionId)；刷新结束后（无论是否保存）在网络线程里执行 done（可为 null）。unionId 为空时不刷新，也不执行。
     */
    public void updateUserInfo(final String unionId, final Runnable done) {
        // Returns before anything is scheduled, so done is not run either.
        if (TextUtils.isEmpty(unionId)) {
            return;
        }
        AppExecutor.getInstance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The unionId is URL-encoded so that characters such as & or + cannot change
                    // the query.
                    String url = CenterConstants.FSURL + CenterConstants.FSGET_USERINFO
                            + "?unionId=" + URLEncoder.encode(unionId, "UTF-8");
                    String result = NetUtil.get(url, TIMEOUT_SECONDS, TIMEOUT_SECONDS);
                    // A failed request or a reply that is not JSON throws here. The catch only
                    // logs it, and finally still runs done.
                    JSONObject reply = new JSONObject(result);
                    JSONObject data = reply.optJSONObject("data");
                    // An empty data object is treated the same as a missing one.
                    if (data == null || data.length() == 0) {
                        Log.d(TAG, "刷新用户信息没有返回 data: " + result);
                        return;
                    }
                    saveRefreshedUser(data);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // done runs on the network thread, so any UI work inside it has to be posted
                    // to the main thread.
                    if (done != null) {
                        done.run();
                    }
                }
            }
        });
    }

    /**
     * 合并并保存刷新得到的用户数据。加锁，避免两次刷新同时写。
     */
    private synchronized void saveRefreshedUser(JSONObject fresh) throws Exception {
        // The method is synchronized on the singleton, so two refreshes do their read-merge-write
        // one after the other; otherwise the second could merge into stale data and overwrite the
        // first.
        SharedPreferences sp = userPrefs();
        String stored = sp.getString(KEY_DATA, "");
        if (TextUtils.isEmpty(stored)) {
            // 请求期间已退出登录，不能把用户写回去
            return;
        }
        // The merge starts from the stored object, so fields the reply lacks survive. Example:
        // stored {name:A, token:t1, loginTime:5} plus reply {name:B, token:""} gives {name:B,
        // token:t1, loginTime:5}.
        JSONObject merged = new JSONObject(stored);
        Iterator<String> keys = fresh.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = fresh.get(key);
            // Only token gets this skip; any other key that comes back null or "" overwrites its
            // old value.
            if (KEY_TOKEN.equals(key) && (value == JSONObject.NULL || "".equals(value))) {
                // 返回里 token 为空时保留登录时的 token
                continue;
            }
            merged.put(key, value);
        }
        // If the data still has no token, the separately stored "token" is copied into it.
        String token = merged.optString(KEY_TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            token = sp.getString(KEY_TOKEN, "");
            if (!TextUtils.isEmpty(token)) {
                merged.put(KEY_TOKEN, token);
            }
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_DATA, merged.toString());
        // An empty token leaves the "token" key as it is instead of blanking it.
        if (!TextUtils.isEmpty(token)) {
            editor.putString(KEY_TOKEN, token);
        }
        editor.commit();
    }

    private SharedPreferences userPrefs() {
        return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    private SharedPreferences airportPrefs() {
        return context.getSharedPreferences(AIRPORT_PREFS, Context.MODE_PRIVATE);
    }
}
