/*
 * Static helpers for the app's web and network layer, plus flight display formatting. The HTTP
 * methods each build a fresh OkHttpClient that resolves hosts through EngDNS and run the call
 * synchronously. They return the body text, or throw IOException on a non-2xx status, so they
 * belong off the main thread. The WeChat methods open mini programs through the open SDK, and
 * initWebViewSetting prepares WebViews. The remaining methods turn flight JSON, epoch-millisecond
 * times and comma-separated gate or zone codes into display strings: DepOrArr output fits the
 * input format of Gate and arrivePark, and departPark relies on getIndex.
 */
package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {
    private static SharedPreferences.Editor editor;
    private static SharedPreferences sp;
    private static final String TAG = "NetUtil";

    /**
     * Prepares a WebView for the app's pages. It turns on JavaScript, DOM storage and databases,
     * turns off the HTTP cache, allows pinch zoom without on-screen buttons, and fits pages to the
     * screen width. The user agent gets Android appended with no separator, so the string ends in
     * the default agent immediately followed by that word.
     */
    public static void initWebViewSetting(final WebView webView) {
        WebSettings setting = webView.getSettings();

        /**
         * 设置webview的ua，即User-Agent，标识当前使用webview的客户端
         */
        setting.setUserAgentString(setting.getUserAgentString() + "Android");

        // These names are objects that some older system WebView builds add on their own; removing
        // them keeps them out of reach of page script.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Every load goes to the network and ignores the HTTP cache, so pages show current server
        // content but cannot load from cache when offline.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Wide viewport plus overview mode lays the page out at the width its viewport meta tag
        // asks for, then zooms out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(100);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setMixedContentMode only exists from API 21, so the check avoids a missing-method crash
        // on older devices. Compatibility mode lets an HTTPS page load some HTTP resources, such
        // as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Shared by both post overloads; postJson parses an equal media type of its own through the
     * companion API.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Sends json as the request body to url and returns the response text. Timeouts are in
     * seconds, and a value of 0 means no limit in OkHttp. A new client, with its own connection
     * pool, is built on every call, and execute blocks the calling thread, so this must run off
     * the Android main thread. A non-2xx status closes the response and throws an IOException
     * describing it.
     */
    public static String post(String url, String json, int concnect, int read) throws Exception {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(concnect, TimeUnit.SECONDS)
                .readTimeout(read, TimeUnit.SECONDS);
        EngDNS engDNS = new EngDNS();
        builder.dns(engDNS);
        OkHttpClient client = builder.build();

        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        // string() reads the whole body into memory and closes the response, so the caller gets
        // the complete text and nothing is left open.
        return response.body().string();
    }

    /**
     * Same as the overload above, but keeps OkHttp's default connect and read timeouts of ten
     * seconds each.
     */
    public static String post(String url, String json) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        EngDNS engDNS = new EngDNS();
        builder.dns(engDNS);
        OkHttpClient client = builder.build();
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        return response.body().string();
    }
    /**
     * Behaves like post(url, json); the only difference is that it uses the companion-object
     * factories, where create takes the content first and the media type second.
     */
    public static String postJson(String url, String json) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        EngDNS engDNS = new EngDNS();
        builder.dns(engDNS);
        OkHttpClient client = builder.build();
        MediaType mediaType = MediaType.Companion.parse("application/json;charset=utf-8");
        //第一个参数是要请求的json格式的字符串，第二个是MediaTyped类型的
        RequestBody body = RequestBody.Companion.create(json, mediaType);
        Request request = new Request.Builder()
                .url(url)//网址接口
                .post(body)//发送json数据到服务器
                .build();//创建任务
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        return response.body().string();
    }

    /**
     * GET counterpart of the timed post: it uses the same per-call client, EngDNS resolver and
     * blocking execute, and throws IOException on a non-2xx status. Timeouts are in seconds.
     */
    public static String get(String url, int concnect, int read) throws Exception {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(concnect, TimeUnit.SECONDS)
                .readTimeout(read, TimeUnit.SECONDS);
        EngDNS engDNS = new EngDNS();
        builder.dns(engDNS);
        OkHttpClient client = builder.build();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        return response.body().string();
    }

    /**
     * GET with OkHttp's default timeouts; the response body is read fully into a string before
     * returning.
     */
    public static String get(String url) throws IOException {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        EngDNS engDNS = new EngDNS();
        builder.dns(engDNS);
        OkHttpClient client = builder.build();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        return response.body().string();
    }

    /**
     * Passes context, token and url straight through to GoActivity.goHintActivity and adds nothing
     * of its own.
     */
    public static void TZXCX(final Context context, String token, String url) {
        GoActivity.goHintActivity(context, token, url);

    }
    /*

    通知小程序支付
    */
    public static void TZPAY(Context context, String token) {
        IWXAPI api;
        // Opens the released mini program through the WeChat open SDK with token used as the page
        // path, so the caller must pass a path, with any query, that the mini program understands.
        // sendReq's boolean result is ignored, so this method reports nothing back.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_PAY_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = token;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * Same launch as TZPAY, but for a second mini program, opening its /pages/index/index page.
     */
    public static void TZXCXUser(Context context) {
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_USER_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "/pages/index/index";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }

    /**
     * 拼接json json的属性和顺序尽量别改
     */
    public static String AttentionJson(String value) {
        // Rebuilds a flight JSON string under new field names and returns the new JSON text; times
        // are epoch milliseconds rendered by dateToStrLong. A missing required field throws
        // JSONException, which is caught, so the method returns an empty string instead of partial
        // JSON. The required fields are the scheduled times, fid, flightNo, arrCity, the chosen
        // terminal, airlineCode, both airport codes and flightStateEn.
        String result = "";
        try {
            JSONObject flight = new JSONObject(value);
            JSONObject jsonFlight = new JSONObject();
            jsonFlight.put("setoffTimePlan", dateToStrLong(Long.valueOf(flight.getLong("depScheduledDate"))));
            jsonFlight.put("arriTimePlan", dateToStrLong(Long.valueOf(flight.getLong("arrScheduledDate"))));
            jsonFlight.put("flightId", flight.getString("fid"));
            String share = "";

            try {

                // Only the first code of a comma-separated list is kept and wrapped as JSON array
                // text, e.g. "AB12,CD34" becomes ["AB12"]. It is stored as a string, not a
                // JSONArray, so the output holds it escaped; a missing field leaves share empty.
                share = "[\"" + flight.getString("shareFlightNo").split(",")[0] + "\"]";

            } catch (Exception e) {
                // 没有共享航班号时保持为空
            }
            jsonFlight.put("shareFlight", share);
            jsonFlight.put("flightNo", flight.getString("flightNo"));
            // An arrival into Guangzhou takes the arrival terminal and writes no checkInCounter
            // key. Any other flight takes the departure terminal and a checkInCounter, which is
            // empty when absent. boardingGate is empty in both branches.
            if (flight.getString("arrCity").contains("广州")) {
                jsonFlight.put("boardingGate", "");
                jsonFlight.put("terminal", flight.getString("arrTerminal"));
            } else {
                jsonFlight.put("boardingGate", "");
                jsonFlight.put("terminal", flight.getString("depTerminal"));
                try {
                    jsonFlight.put("checkInCounter", flight.getString("checkInCounter"));
                } catch (Exception e) {
                    jsonFlight.put("checkInCounter", "");
                }
            }
            // Missing English city names fall back to "A" rather than to an empty string.
            try {
                jsonFlight.put("dstCityEn", flight.getString("arrCityEnglishName"));
            } catch (Exception e) {
                jsonFlight.put("dstCityEn", "A");
            }

            try {
                jsonFlight.put("orgCityEn", flight.getString("depCityEnglishName"));
            } catch (Exception e) {
                jsonFlight.put("orgCityEn", "A");
            }

            jsonFlight.put("airline", flight.getString("airlineCode"));
            jsonFlight.put("orgCity", flight.getString("depAirportCode"));

            jsonFlight.put("baggageTable", "");
            jsonFlight.put("dstCity", flight.getString("arrAirportCode"));
            // flightDate takes the scheduled arrival time, not the departure time, in full
            // date-and-time form.
            jsonFlight.put("flightDate", dateToStrLong(Long.valueOf(flight.getLong("arrScheduledDate"))));
            // Android's getString turns a JSON null into the text "null", which is why that value
            // counts as empty next to "". The test reads flightStateEn, while the value written
            // comes from flightState.
            if (flight.getString("flightStateEn").equals("") || flight.getString("flightStateEn").equals("null") || flight.getString("flightStateEn") == null) {
                jsonFlight.put("flightStatusCn", "");
            } else {
                jsonFlight.put("flightStatusCn", flight.getString("flightState"));
            }
            result = jsonFlight.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Formats epoch milliseconds in the device's default time zone as 24-hour yyyy-MM-dd HH:mm:ss.
     * Zero returns an empty string, and a null argument throws NullPointerException when it is
     * unboxed for the comparison.
     */
    public static String dateToStrLong(Long dateDate) {
        String dateString = "";
        if (dateDate == 0 || dateDate.equals("")) {
            return dateString;
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateString = formatter.format(dateDate);
        }
        return dateString;

    }

    /**
     * Same as dateToStrLong, but with the Chinese year, month and day markers in the pattern; zero
     * likewise gives an empty string.
     */
    public static String dateToStrLongCh(Long dateDate) {
        String dateString = "";
        if (dateDate == 0 || dateDate.equals("")) {
            return dateString;
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            dateString = formatter.format(dateDate);
        }
        return dateString;

    }


    /**
     * Maps a comma-separated list of numeric codes to zone labels and joins them with commas, e.g.
     * "1,10,33" gives "E1,W2,50,51". Codes with no case are skipped and repeats are kept, so "1,3"
     * gives "E1,E1". An empty, "null" or wholly unmatched input gives "-". A non-numeric item
     * throws NumberFormatException out of the method.
     */
    public static String DepOrArr(String depOrArr) {
        String HZDepOrArr = "";
        if (!depOrArr.equals("") && !depOrArr.equals("null")) {
            String[] s = depOrArr.split(",");
            for (int i = 0; i < s.length; i++) {
                switch (Integer.parseInt(s[i])) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 9:
                        HZDepOrArr += "E1,";
                        break;
                    case 2:
                    case 4:
                    case 6:
                    case 8:
                        HZDepOrArr += "W1,";
                        break;
                    case 15:
                    case 17:
                    case 19:
                    case 21:
                        HZDepOrArr += "E3,";
                        break;
                    case 18:
                    case 20:
                    case 22:
                        HZDepOrArr += "W3,";
                        break;
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                        HZDepOrArr += "50,51,";
                        break;
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                        HZDepOrArr += "52,53,";
                        break;
                    case 10:
                    case 12:
                    case 14:
                    case 16:
                        HZDepOrArr += "W2,";
                        break;
                }
            }
        }
        // Drops the trailing comma that each appended label leaves behind.
        return HZDepOrArr.length() > 0 ? HZDepOrArr.substring(0, HZDepOrArr.length() - 1) : "-";
    }

    /**
     * Translates W1, W2, W3, E1 and E3 into B3, B5, B13, A4 and A7 and ignores any other item, so
     * the numeric pairs DepOrArr can emit drop out. The result starts with a slash, e.g. "E1,W2"
     * gives "/A4,B5". No match, including DepOrArr's "-", gives an empty string rather than "-".
     */
    public static String Gate(String gate) {

        String allGate = "";
        String[] s = gate.split(",");
        for (int i = 0; i < s.length; i++) {

            String gate2 = s[i];

            if (gate2.equals("W1")) {
                allGate += ",B3";
            } else if (gate2.equals("W2")) {
                allGate += ",B5";
            } else if (gate2.equals("W3")) {
                allGate += ",B13";
            } else if (gate2.equals("E1")) {
                allGate += ",A4";
            } else if (gate2.equals("E3")) {
                allGate += ",A7";
            }
        }
        return allGate.length() > 0 ? "/" + allGate.substring(1) : allGate;
    }

    /**
     * Returns a walking-time text for a gate, or "-" when nothing matches. With t1t2 0 the gate
     * must be exactly four characters: the last three are parsed as a number, and any "A" in the
     * gate selects the first table, e.g. "A105" gives 约12分钟 and "B230" gives 约5分钟. With t1t2 1
     * only the letter matters, giving 20 minutes for a gate containing "A" and 15 otherwise. Any
     * other t1t2 gives "-".
     */
    public static String GoBoardingGateTime(int t1t2, String gate) {
        String startTime = "-";
        if (t1t2 == 0) {
            if (gate.length() == 4) {

                // A non-digit in the last three characters throws NumberFormatException; a number
                // missing from its table leaves the result at "-".
                int number = Integer.parseInt(gate.substring(1, 4));
                if (gate.contains("A")) {
                    switch (number) {
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                        case 105:
                        case 106:
                        case 107:
                        case 108:
                        case 109:
                        case 110:
                        case 111:
                        case 112:
                            startTime = "约12分钟";
                            break;
                        case 113:
                        case 114:
                        case 115:
                        case 116:
                        case 117:
                        case 118:
                        case 119:
                        case 120:
                        case 121:
                        case 123:
                        case 122:
                            startTime = "约5分钟";
                            break;
                        case 124:
                        case 125:
                        case 126:
                        case 127:
                        case 128:
                        case 129:
                        case 130:
                        case 131:
                        case 132:
                        case 133:
                            startTime = "约8分钟";
                            break;
                    }
                } else {
                    switch (number) {
                        case 201:
                        case 202:
                        case 203:
                        case 204:
                        case 205:
                        case 206:
                        case 207:
                        case 208:
                        case 209:
                        case 210:
                        case 211:
                        case 212:
                        case 213:
                        case 215:
                        case 216:
                        case 217:
                        case 218:
                        case 219:
                        case 220:
                        case 221:
                        case 222:
                        case 223:
                            startTime = "约10分钟";
                            break;
                        case 224:
                        case 225:
                        case 226:
                        case 227:
                        case 228:
                        case 229:
                        case 230:
                        case 231:
                        case 232:
                        case 233:
                        case 234:
                        case 235:
                            startTime = "约5分钟";
                            break;
                    }
                }
            }
        } else {
            if (t1t2 == 1 && gate.length() > 1) {

                // 登机口编号须为数字，否则抛出 NumberFormatException
                Integer.parseInt(gate.substring(1));
                if (gate.contains("A")) {
                    startTime = "约20分钟";
                } else {
                    startTime = "约15分钟";
                }
            }
        }

        return startTime;
    }

    /**
     * Picks parking areas from the gate's first letter via getIndex, where C is 3 and N is 14. For
     * departures, C–G give P1/P2/P5 and H–N give P3/P4. Otherwise, C–F give P7; G, H and J give
     * P8; and K–N, P and Q give P6. Other letters, lowercase ones, "-" and "" give "-". A null
     * departOrArriv throws when unboxed.
     */
    public static String departPark(Boolean departOrArriv, String gate) {

        String park = "-";
        if (!gate.equals("-") && !gate.equals("")) {
            int index = getIndex(gate.substring(0, 1));
            if (departOrArriv) {
                switch (index) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        park = "P1/P2/P5";
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        park = "P3/P4";
                        break;
                }
            } else {

                switch (index) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        park = "P7";
                        break;
                    case 7:
                    case 8:
                    case 10:
                        park = "P8";
                        break;
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 16:
                    case 17:
                        park = "P6";
                        break;
                }
            }
        }


        return park;
    }

    /**
     * For departures, maps each zone code in order to its parking areas (W2 adds two) and joins
     * them with commas, keeping duplicates, e.g. "W3,E3" gives "P4,P4"; no match gives "-". For
     * arrivals the input is ignored and a fixed list is returned.
     */
    public static String arrivePark(boolean departOrAriv, String parks) {
        List<String> parkList = new ArrayList<String>();
        String park = "";
        if (departOrAriv) {
            String[] s = parks.split(",");
            for (int i = 0; i < s.length; i++) {

                String arrivePark = s[i];
                // Logs each item at error level under the tag content, prefixed by the count of
                // areas collected so far.
                Log.e("content", parkList.size() + arrivePark);
                if (arrivePark.equals("W1")) {
                    parkList.add("P5");
                } else if (arrivePark.equals("W2")) {
                    parkList.add("P2");
                    parkList.add("P5");
                } else if (arrivePark.equals("W3")) {
                    parkList.add("P4");
                } else if (arrivePark.equals("E1")) {
                    parkList.add("P1");
                } else if (arrivePark.equals("E3")) {
                    parkList.add("P4");
                }
            }

            String parkZ = "";
            for (int i = 0; i < parkList.size(); i++) {
                parkZ += "," + parkList.get(i);
            }
            // parkZ begins with a comma, so a length above 1 means at least one area was added.
            park = parkZ.length() > 1 ? parkZ.substring(1) : "-";
        } else {
            park = "P6/P7/P8";
        }

        return park;
    }

    // 取最后一个字节相对 '@' 的偏移，'A' 为 1
    private static int getIndex(String key) {
        // getBytes uses the platform charset, UTF-8 on Android, so a non-ASCII character ends in a
        // negative byte and yields a value far below 1. An empty string leaves result at 0 and
        // returns -64. In both cases no departPark case matches.
        byte[] bs = key.getBytes();
        int result = 0;
        for (int i = 0; i < bs.length; i++) {
            result = bs[i];
        }
        return result -= 64;
    }

    /**
     * 输出星期
     */
    public static String getWeek(long getTime) {
        // Pattern E gives the day-of-week name, in the default locale and time zone, for the
        // epoch-millisecond time.
        SimpleDateFormat formatter = new SimpleDateFormat("E");
        return formatter.format(getTime);

    }

    /**
     * 输出星期
     */
    public static String getWeek(String date) {
        // Parses a yyyy-MM-dd date at local midnight and names its weekday. parse reads only a
        // leading date, so extra trailing text is ignored. Input that does not parse leaves data
        // null, and format then throws instead of returning a name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date data = null;
        try {
            data = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("E");
        return formatter.format(data);

    }


    /**
     * Needs the ACCESS_NETWORK_STATE permission for getActiveNetworkInfo. Returns true only when
     * an active network exists and reports CONNECTED; that means a link is up, not that a server
     * can be reached.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {

                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {

                    return true;

                }

            }

        }

        return false;

    }

    /**
     * Treats two flights as the same when the numbers match exactly, case included, and both times
     * format to the same second, so milliseconds are ignored: 1000 and 1999 match, while 1000 and
     * 2000 do not. Two zero times both format to "" and also match; a null tempFlightNo throws.
     */
    public static Boolean getFlightNoCustom(String tempFlightNo, Long tempFlightData,
                                            String flightNo, Long flightDate) {
            if (tempFlightNo.equals(flightNo)){
                return  dateToStrLong(tempFlightData).equals(dateToStrLong(flightDate));
        }else {
                return false;
            }
    }


}
