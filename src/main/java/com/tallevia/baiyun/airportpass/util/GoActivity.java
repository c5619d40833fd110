/*
 * Static helpers that build explicit Intents for the app's screens, put in the extras each screen
 * reads by string key, and launch them in one of three ways. Plain Context.startActivity is used
 * when no answer is needed. Activity or Fragment startActivityForResult is used when a request
 * code must route the screen's result back to the onActivityResult of whoever launched it.
 * setResult plus finish is used to hand data back to the screen that opened the current one. The
 * extra keys and request codes form the contract with the receiving activities, so renaming one
 * here means changing its reader too. The tail of the class loads a text asset as UTF-8 and shows
 * it in a dialog that can only be closed with its confirm button.
 */
package com.tallevia.baiyun.airportpass.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.OtherWebviewActivity;
import com.tallevia.baiyun.airportpass.activity.flight.QRCodeScanAtivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightAttentionActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightNewDeatailsActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.flightListViewActivity;
import com.tallevia.baiyun.airportpass.activity.home.BoardPassActivity;
import com.tallevia.baiyun.airportpass.activity.home.HomeAirportActivity;
import com.tallevia.baiyun.airportpass.activity.home.HomeNewsActivity;
import com.tallevia.baiyun.airportpass.activity.home.HomeSearchActivity;
import com.tallevia.baiyun.airportpass.activity.home.HomeTopNewsActivity;
import com.tallevia.baiyun.airportpass.activity.home.MessageHtmlActivity;
import com.tallevia.baiyun.airportpass.activity.home.NFCResultActivity;
import com.tallevia.baiyun.airportpass.activity.home.OneIdConfirmedActivity;
import com.tallevia.baiyun.airportpass.activity.home.OneIdMainActivity;
import com.tallevia.baiyun.airportpass.activity.home.OneIdOcrActivity;
import com.tallevia.baiyun.airportpass.activity.home.SecretPersonnelActivty;
import com.tallevia.baiyun.airportpass.activity.home.SimpleActivity;
import com.tallevia.baiyun.airportpass.activity.me.HintActivity;
import com.tallevia.baiyun.airportpass.activity.me.LoginActivity;
import com.tallevia.baiyun.airportpass.activity.me.LogoutActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeIntegralActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeIntegralChangeDetailActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeIntegralChangeSummaryDetailActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeIntegralDetailActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeIntegralProBookingSuccessActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeIntegralProBuyActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeIntegralProWaitBookingActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeNumberQRActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeOrderActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeUserChepaiActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeUserInfoActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeWebViewActivity;
import com.tallevia.baiyun.airportpass.activity.message.MessageActivity;
import com.tallevia.baiyun.airportpass.activity.message.MessageImportantActivity;
import com.tallevia.baiyun.airportpass.activity.navigation.NavigationActivity;
import com.tallevia.baiyun.airportpass.activity.park.BookParkActivity;
import com.tallevia.baiyun.airportpass.activity.park.GaodeSimpleMapActivity;
import com.tallevia.baiyun.airportpass.activity.park.GpsSimpleActivity;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeDetailActivty;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeDiscountActivity;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeMainActivity;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeMainRelaxRoom;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemePostscriptActivity;
import com.tallevia.baiyun.airportpass.activity.play.eleme.ElemeRelaxRoomDetailActivity;
import com.tallevia.baiyun.airportpass.activity.play.eleme.PlayTypeActivity;
import com.tallevia.baiyun.airportpass.activity.screen.BagManageActivity;
import com.tallevia.baiyun.airportpass.activity.screen.BagManagerReportActivity;
import com.tallevia.baiyun.airportpass.activity.screen.CityTerminalActivity;
import com.tallevia.baiyun.airportpass.activity.screen.SreenCheckListActivty;
import com.tallevia.baiyun.airportpass.bean.home.NewsBean;
import com.tallevia.baiyun.airportpass.bean.home.OcrInfoChina;
import com.tallevia.baiyun.airportpass.bean.home.OcrInfoOther;
import com.tallevia.baiyun.airportpass.bean.play.RelaxRoomProducts;
import com.tallevia.baiyun.airportpass.bean.play.SelectedSpecs;
import com.tallevia.baiyun.airportpass.bean.resultBody.RSPrice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 统一跳转方法
 */
public class GoActivity {
    /**
     * 跳转 选择城市 页面
     * @param activity
     * @param fragment
     * @param index 当前索引
     */
    public static void goHomeAirportActivity(Activity activity, Fragment fragment, int index) {
        // The activity only supplies the Context for the explicit intent. The launch goes through
        // the fragment, so the result comes back to that fragment's onActivityResult under request
        // code 201, and "type" carries the caller's current index.
        Intent intent = new Intent();
        intent.setClass(activity, HomeAirportActivity.class);
        intent.putExtra("type", index);
        fragment.startActivityForResult(intent, 201);
    }

    /**
     * 跳转 选择城市 页面
     * @param activity
     * @param index 当前索引
     */
    public static void goHomeAirportActivity(Activity activity, int index) {
        Intent intent = new Intent();
        intent.setClass(activity, HomeAirportActivity.class);
        intent.putExtra("type", index);
        // Opens the same picker from the activity itself, so the 201 result goes to the activity's
        // onActivityResult and not to a fragment.
        activity.startActivityForResult(intent, 201);
    }

    /**
     * 跳转 选择城市 页面
     * @param activity
     * @param index 当前索引
     */
    public static void goHomeAirportActivity(Activity activity, int index,Fragment fragment) {
        // Same as the first overload with the arguments in a different order; the fragment again
        // receives the 201 result.
        Intent intent = new Intent();
        intent.setClass(activity, HomeAirportActivity.class);
        intent.putExtra("type", index);
        fragment.startActivityForResult(intent, 201);
    }

    /**
     * 搜索结果页
     * @param activity
     * @param fragment
     */
    public static void goHomeSearchActivity(Activity activity, Fragment fragment) {
        // Request code 202 lets the fragment's onActivityResult tell the search result apart from
        // the other codes used in this class, such as 201 for the city picker.
        Intent goHomeSearchActivity = new Intent();
        goHomeSearchActivity.setClass(activity, HomeSearchActivity.class);
        fragment.startActivityForResult(goHomeSearchActivity, 202);
    }

    /**
     * 自定义 网页
     * @param context
     * @param url 需要跳转的链接
     * @param name 自定义标题
     */
    public static void goHomeWebviewActivity (Context context,String url,String name){
        // Address and title go under "url" and "name". goMeWebviewActivity,
        // goScreenWebViewActivity and goMeWebviewWithNavActivity build an identical intent, so the
        // web screen cannot tell which helper opened it.
        Intent intent = new Intent();
        intent.setClass(context, MeWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    /**
     * 停车用券
     * @param context
     */
    public static void goBookParkActivity(Context context){
        // Starts the parking screen with no extras and asks for no result.
        Intent intent = new Intent();
        intent.setClass(context, BookParkActivity.class);
        context.startActivity(intent);
    }

    /**
     * 主页
     * @param activity
     * @param fragmentId 要打开的fragmentId
     */
    public static void goMainActivity(Activity activity,int fragmentId,int type){
        // MainActivity is started first and the caller is finished after it, which removes the
        // caller from the back stack, so Back from the main screen does not return here.
        // "fragmentId" names the fragment to open and "terminal" carries the type argument.
        Intent intent = new Intent();
        intent.setClass(activity,MainActivity.class);
        intent.putExtra("fragmentId",fragmentId);
        intent.putExtra("terminal",type);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void goMainActivity(Activity activity,String city,int type){
        // Nothing is started here. The intent only carries "city" and "terminal" back as the
        // result, and finish() delivers it with RESULT_OK to whichever screen launched the current
        // one for a result. The component class set on the intent plays no part in that delivery.
        Intent intent = new Intent();
        intent.setClass(activity,MainActivity.class);
        intent.putExtra("city",city);
        intent.putExtra("terminal",type);
        activity.setResult(Activity.RESULT_OK,intent);
        activity.finish();
    }

    /**
     * 登录
     * @param context
     */
    public static void goLoginActivity(Context context) {
        // A plain start of the login screen; the caller stays on the back stack underneath it.
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 航班关注
     * @param context
     */
    public static void goFlightAttentionActivity(Context context) {
        // Opens the followed-flights list with no extras and without waiting for a result.
        Intent intent = new Intent();
        intent.setClass(context, FlightAttentionActivity.class);
        context.startActivity(intent);
    }

    /**
     * 航班文字查询
     * @param context
     */
    public static void goFlightActivity(Context context) {
        // Opens the text search with no input and without waiting for a result.
        Intent intent = new Intent();
        intent.setClass(context, FlightActivity.class);
        context.startActivity(intent);
    }

    /**
     * 航班文字查询
     * @param activity
     * @param fragment
     */
    public static void goFlightActivity(Activity activity , Fragment fragment) {
        // Request code 101 identifies this search launch in the fragment's onActivityResult.
        Intent startFlightActivityIntent = new Intent(activity, FlightActivity.class);
        fragment.startActivityForResult(startFlightActivityIntent, 101);
    }

    /**
     * 航班文字查询
     *  返回城市的名字和编号
     * @param context
     */
    public static void goFlightActivity(Context context, String cityName, String cityNumber) {
        // Precondition: context must be an Activity, because it is cast below; any other Context
        // throws ClassCastException. Like the city overload of goMainActivity, this starts
        // nothing: it returns the two strings as the RESULT_OK data of the current screen and then
        // finishes it.
        Intent intent = new Intent();
        intent.setClass(context, FlightActivity.class);

        intent.putExtra("cityName", cityName);
        intent.putExtra("cityNumber", cityNumber);

        ((Activity)context).setResult(Activity.RESULT_OK,intent);
        ((Activity)context).finish();
    }

    /**
     * 航班动态详情
     * @param context
     * @param json 航班的json字符串
     * @param ifVisible 是否有关注按钮
     */
    public static void goFlightDeatailsActivity(Context context, String json, boolean ifVisible) {
        // One of two ways into the details screen. This one hands over the whole flight as JSON
        // together with whether the follow button shows. The other passes only "fltId", so the
        // receiver has to handle whichever key is present.
        Intent intent = new Intent();
        intent.setClass(context, FlightNewDeatailsActivity.class);
        intent.putExtra("json", json);
        intent.putExtra("ifVisible", ifVisible);
        context.startActivity(intent);
    }

    /**
     * 航班动态详情
     * @param context
     * @param fltId 航班id
     */
    public static void goFlightDeatailsActivity(Context context, String fltId) {
        // Only the flight id is sent here, with no "json" or "ifVisible" extras.
        Intent intent = new Intent();
        intent.setClass(context, FlightNewDeatailsActivity.class);
        intent.putExtra("fltId", fltId);
        context.startActivity(intent);
    }

    /**
     * 航班动态列表
     * @param context
     * @param ifgone 是否为关注界面, true 是 false 不是
     * @param dateNumber 决定日期选择栏的显示 0 ,-1 不显示
     * @param yesterdayDate 昨天日期
     * @param todayDate 今天日期
     * @param tomorrowDate 明天日期
     * @param DepartNumber    起飞机场三字码
     * @param ArriveNumber    到达机场三字码
     * @param DepartName      起飞机场名字
     * @param ArriveName      到达城市名字
     */
    public static void goFlightListViewActivity(Context context, Boolean ifgone, int dateNumber, String yesterdayDate, String todayDate, String tomorrowDate, String DepartNumber, String ArriveNumber, String DepartName, String ArriveName) {
        // ifgone is a boxed Boolean, so Java overload resolution picks putExtra(String,
        // Serializable) over the primitive boolean overload, and a null ifgone is stored as a null
        // extra. The three dates and the route codes and names travel as plain strings, unchecked.
        Intent intent = new Intent();
        intent.setClass(context, flightListViewActivity.class);
        intent.putExtra("ifgone", ifgone);
        intent.putExtra("dateNumber", dateNumber);

        intent.putExtra("yesterdayDate", yesterdayDate);
        intent.putExtra("todayDate", todayDate);
        intent.putExtra("tomorrowDate", tomorrowDate);

        intent.putExtra("DepartNumber", DepartNumber);
        intent.putExtra("ArriveNumber", ArriveNumber);
        intent.putExtra("DepartName", DepartName);
        intent.putExtra("ArriveName", ArriveName);
        context.startActivity(intent);
    }

    /**
     * 航班动态列表
     * @param context
     * @param ifgone 是否为关注界面, true 是 false 不是
     * @param dateNumber 决定日期选择栏的显示 0 ,-1 不显示
     * @param yesterdayDate 昨天日期
     * @param todayDate 今天日期
     * @param tomorrowDate 明天日期
     * @param flightNumber    航班号
     */
    public static void goFlightListViewActivity(Context context, Boolean ifgone, int dateNumber, String yesterdayDate, String todayDate, String tomorrowDate, String flightNumber) {
        // Opens the same list screen keyed by a flight number instead of a departure/arrival pair.
        // The route extras are absent here, so the list screen has to tell the two modes apart by
        // which keys it receives.
        Intent intent = new Intent();
        intent.setClass(context, flightListViewActivity.class);
        intent.putExtra("ifgone", ifgone);
        intent.putExtra("dateNumber", dateNumber);

        intent.putExtra("yesterdayDate", yesterdayDate);
        intent.putExtra("todayDate", todayDate);
        intent.putExtra("tomorrowDate", tomorrowDate);

        intent.putExtra("flightNumber", flightNumber);
        context.startActivity(intent);
    }

    /**
     * 登机牌页面
     * @param context
     * @param urlList 网址的index
     */
    public static void goOtherWebviewActivity (Activity context, int urlList, String name){

        // The key is the lowercase "urllist" and its value is an index, not an address. Request
        // code 100 returns the web screen's result to this activity.
        Intent intent = new Intent();
        intent.setClass(context, OtherWebviewActivity.class);
        intent.putExtra("urllist", urlList);
        intent.putExtra("name",name);
        context.startActivityForResult(intent,100);
    }
    /**
     * 用户类网页
     * @param context
     * @param url 需要跳转的链接
     * @param name 自定义标题
     */
    public static void goMeWebviewActivity (Context context,String url,String name){
        // Builds the same MeWebViewActivity intent as goHomeWebviewActivity, with the same "url"
        // and "name" keys.
        Intent intent = new Intent();
        intent.setClass(context, MeWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);

        context.startActivity(intent);

    }

    /**
     * 安检效率网页
     * @param context
     * @param url 跳转的安检网页
     */
    public static void goScreenWebViewActivity(Context context,String url,String name){
        // Security-screening pages reuse the generic web screen; the page address and title are
        // the only inputs.
        Intent intent = new Intent();
        intent.setClass(context, MeWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);

        context.startActivity(intent);

    }

    /**
     * 电子登机牌
     * @param context
     * @param id
     * @param userId
     */
    public static void goBoardPassActivity(Context context ,int id ,String userId){
        // userId is stored under the key "token", so the boarding-pass screen reads it by that
        // name and not as "userId"; "id" is a primitive int.
        Intent intent = new Intent();
        intent.setClass(context,BoardPassActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("token",userId);
        context.startActivity(intent);
    }

    /**
     * 航班动态详情回调
     * @param context
     * @param flightNumber 航班号
     */
    public static void goFlightActivity(Context context, String flightNumber) {
        // Unlike the cityName/cityNumber overload, this one really starts FlightActivity, with the
        // flight number as its input.
        Intent intent = new Intent();
        intent.setClass(context, FlightActivity.class);
        intent.putExtra("flightNumber", flightNumber);
        context.startActivity(intent);
    }

    /**
     * 弹窗
     * @param context
     * @param userName
     * @param path
     */
    public static void goHintActivity(Context context, String userName, String path) {
        // Both strings are forwarded unchanged under "userName" and "path".
        Intent intent = new Intent();
        intent.setClass(context, HintActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    /**
     * 消息详情
     * @param context
     * @param news NewsBean 对象
     */
    public static void goNewsActivity(Context context, NewsBean news) {
        // The bean is put in whole, so NewsBean has to be Parcelable or Serializable for a
        // putExtra overload to accept it. The receiver reads it back under "news".
        Intent intent = new Intent();
        intent.setClass(context, HomeNewsActivity.class);

        intent.putExtra("news", news);
        context.startActivity(intent);
    }

    /**
     * 个人中心网页
     * @param context
     * @param url 需要跳转的链接
     * @param title 标题
     */
    public static void goMeWebviewWithNavActivity(Context context,String url,String title){
        // Builds the same intent as goMeWebviewActivity; the title goes under the key "name", not
        // "title".
        Intent intent = new Intent();
        intent.setClass(context, MeWebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("name",title);
        context.startActivity(intent);
    }

    /**
     * 扫描二维码页面
     * @param activity
     * @param fragment
     */
    public static void goFlightQRActivity(Activity activity, Fragment fragment) {
        // The scan result comes back to the fragment under request code 100, the same number
        // several other helpers in this class use for their own launches.
        Intent scanIntent = new Intent(activity, QRCodeScanAtivity.class);
        fragment.startActivityForResult(scanIntent, 100);
    }
    /**
     * 首页获取登机牌条码页面
     * @param context
     *
     */
    public static void goSimpleActivity(Context context) {
        // Opens the boarding-pass barcode screen with no extras.
        Intent intent = new Intent();
        intent.setClass(context, SimpleActivity.class);
        context.startActivity(intent);
    }

    /**
     * 绿色通道
     * @param activity
     */
    public static void goSecretPersonnelActivty(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SecretPersonnelActivty.class);
        // The request code is taken from the target class's GOTOSERCET constant, which keeps the
        // launch and the result check in step.
        activity.startActivityForResult(intent,SecretPersonnelActivty.GOTOSERCET);
    }

    /**
     * 我的积分商城页面
     * @param context
     */
    public static void goIntegralMarketActivty(Context context) {
        Intent intent = new Intent();
        intent.setClass(context,MeIntegralActivity.class);
        context.startActivity(intent);
    }

    /**
     * 我的积分商城详情页
     * @param context
     * @param productId 商品id
     * @param canbuy 是否可兑换
     */
    public static void goIntegralProDetailActivty(Context context,String productId,boolean canbuy) {
        // The product id is a String and canbuy is sent as a primitive boolean next to it.
        Intent intent = new Intent();
        intent.setClass(context,MeIntegralDetailActivity.class);
        intent.putExtra("productId",productId);
        intent.putExtra("canbuy",canbuy);
        context.startActivity(intent);
    }

    /**
     * 我的积分商城兑换页
     * @param context
     * @param productId 商品id
     */
    public static void goIntegralProBuyActivty(Context context,String productId) {
        // Only the product id is passed; the buy screen loads everything else itself.
        Intent intent = new Intent();
        intent.setClass(context,MeIntegralProBuyActivity.class);
        intent.putExtra("productId",productId);
        context.startActivity(intent);
    }
    /**
     * 我的积分商城核销页面
     * @param context
     * @param productId 商品id
     * @param money 核销金额
     * */
    public static void goIntegralProWaitBookingActivty(Context context,String productId, String money) {
        Intent intent = new Intent();
        intent.setClass(context,MeIntegralProWaitBookingActivity.class);
        // money travels as a String, not a number, so any parsing is left to the receiving screen.
        intent.putExtra("productId",productId);
        intent.putExtra("money",money);
        context.startActivity(intent);
    }
    /**
     * 以停代运主页
     * */
    public static void goElemeMain(Context context, int merchantId, String businessCode, String merchantName, String coverImg, String position, String terminal, int payType){
        // Here "terminal" is a String, while goMainActivity puts an int under the same key name,
        // so each receiver must read it with the matching getter. merchantId and payType are
        // primitive ints.
        Intent intent = new Intent();
        intent.setClass(context,ElemeMainActivity.class);
        intent.putExtra("merchantId",merchantId);
        intent.putExtra("businessCode",businessCode);
        intent.putExtra("merchantName",merchantName);
        intent.putExtra("coverImg",coverImg);
        intent.putExtra("position",position);
        intent.putExtra("terminal",terminal);
        intent.putExtra("payType",payType);
        context.startActivity(intent);
    }
    /**
     * 订单评价
     * */
    public static void goElemePostscriptActivity(Activity activity, String orderNumber) {
        // The order number goes under the generic key "content". Request code 100 brings the
        // review screen's result back to this activity.
        Intent scanIntent = new Intent();
        scanIntent.putExtra("content",orderNumber);
        scanIntent.setClass(activity,ElemePostscriptActivity.class);
        activity.startActivityForResult(scanIntent, 100);
    }
    /**
     * 以停代运详情页
     * @param activity
     * @param list
     * @param rsPrice
     */
    public static void goElemeDetailActivty(Activity activity,List<SelectedSpecs> list,RSPrice rsPrice,int id,String merchantName,String businessCode,String position,double freight,int payType){
        Intent intent = new Intent();
        intent.setClass(activity, ElemeDetailActivty.class);
        // The Serializable cast compiles for any List but throws ClassCastException at run time if
        // the list's class is not Serializable; ArrayList is. The position is keyed
        // "positionString" here but "position" in goElemeMain, and freight is a double. Request
        // code 1 returns the result to this activity.
        intent.putExtra("list",(Serializable)list);
        intent.putExtra("rsPrice",rsPrice);
        intent.putExtra("merchantId",id);
        intent.putExtra("merchantName",merchantName);
        intent.putExtra("businessCode",businessCode);
        intent.putExtra("positionString",position);
        intent.putExtra("freight",freight);
        intent.putExtra("payType",payType);
        activity.startActivityForResult(intent,1);

    }

    /**
     * 折扣/优惠券信息页面
     * @param activity
     * @param merchantId
     */
    public static void goElemeDiscountActivity(Activity activity,int merchantId,int requestCode){
        // The caller chooses the request code, so the same discount screen can be opened for
        // different purposes and told apart in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("merchantId",merchantId);
        intent.setClass(activity,ElemeDiscountActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * 核销积分结果页
     * @param context
     * @param productId
     * @param integral
     * @param proName
     * @param orderTime
     * @param orderNO
     */
    public static void goIntegralProBookingSuccessActivty(Context context, String productId, String integral,String proName,String orderTime, String orderNO) {
        // All five values are passed as Strings for display on the result screen.
        Intent intent = new Intent();
        intent.setClass(context,MeIntegralProBookingSuccessActivity.class);
        intent.putExtra("productId",productId);
        intent.putExtra("integral",integral);
        intent.putExtra("proName",proName);
        intent.putExtra("orderTime",orderTime);
        intent.putExtra("orderNO",orderNO);
        context.startActivity(intent);
    }

    /**
     * 我的常用身份证二维码页
     * @param context
     */
    public static void goMeNumberQRActivity(Context context) {
        // Opens the ID QR-code page with no extras.
        Intent intent = new Intent();
        intent.setClass(context, MeNumberQRActivity.class);
        context.startActivity(intent);
    }
    /**
     * 积分变动详情页
     * @param context
     */
    public static void goMeIntegralChangeDetailActivity(Context context) {
        // Opens the points-change detail page with no input.
        Intent intent = new Intent();
        intent.setClass(context, MeIntegralChangeDetailActivity.class);
        context.startActivity(intent);
    }
    /**
     * 积分收支明细详情
     * @param context
     */
    public static void goMeIntegralChangeSummaryDetailActivity(Context context) {
        // Opens the points summary page with no input.
        Intent intent = new Intent();
        intent.setClass(context, MeIntegralChangeSummaryDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * gps
     * @param context
     */
    public static void goGpsSimpleActivity(Context context) {
        // Opens the GPS screen with no extras.
        Intent intent = new Intent();
        intent.setClass(context, GpsSimpleActivity.class);
        context.startActivity(intent);
    }

    /**
     * 导航Activity跳转
     * @param activity
     * @param rsLatLon
     * @param reLatLon
     * @param mode
     */
    public static void goAMapActivity(Activity activity,NaviLatLng rsLatLon, NaviLatLng reLatLon, int mode ){
        // start and end are AMap NaviLatLng points, so that type has to be Parcelable or
        // Serializable to fit an extra. mode is passed through unchanged, and request code 1
        // returns the map screen's result to this activity.
        Intent intent = new Intent();
        intent.putExtra("start",rsLatLon);
        intent.putExtra("end",reLatLon);
        intent.putExtra("mode",mode);
        intent.setClass(activity, GaodeSimpleMapActivity.class);
        activity.startActivityForResult(intent,1);
    }
    /**
     * 导航Activity跳转
     * @param activity
     * @param rsLatLon
     * @param reLatLon
     * @param mode
     */
    public static void goNavigationActivity(Activity activity,LatLonPoint rsLatLon, LatLonPoint reLatLon, int mode ){
        // Uses the same keys as goAMapActivity but with search-API LatLonPoint values and request
        // code 2, so a reader of "start"/"end" must know which point type it gets.
        Intent intent = new Intent();
        intent.putExtra("start",rsLatLon);
        intent.putExtra("end",reLatLon);
        intent.putExtra("mode",mode);
        intent.setClass(activity, NavigationActivity.class);
        activity.startActivityForResult(intent,2);

    }

    /**
     * 特殊旅客查询页
     *
     * @param context
     */
    public static void goSreenCheckListActivty(Context context) {
        // Opens the special-passenger check list with no extras.
        Intent intent = new Intent();
        intent.setClass(context, SreenCheckListActivty.class);
        context.startActivity(intent);
    }

    /**
     * 酒店联盟页面
     * @param context
     * @param merchantId
     * @param businessCode
     * @param merchantName
     * @param coverImg
     * @param position
     * @param closingTime
     * @param terminal
     */
    public static void goElemeMainRelaxRoom(Context context, int merchantId, String businessCode, String merchantName, String coverImg, String position,String closingTime,String terminal) {
        // Mirrors goElemeMain but sends closingTime in place of payType; "terminal" is again a
        // String.
        Intent intent = new Intent();
        intent.setClass(context, ElemeMainRelaxRoom.class);
        intent.putExtra("merchantId",merchantId);
        intent.putExtra("businessCode",businessCode);
        intent.putExtra("merchantName",merchantName);
        intent.putExtra("coverImg",coverImg);
        intent.putExtra("position",position);
        intent.putExtra("closingTime",closingTime);
        intent.putExtra("terminal",terminal);
        context.startActivity(intent);
    }
    /**
     * 休息室详情页面
     * @param context
     */
    public static void goElemeRelaxRoomDetailActivity(Context context, String businessCode,String merchantName,int merchantId,RelaxRoomProducts relaxRoomProducts) {
        // businessCode is stored under "merchantCode" here, a different key from the
        // "businessCode" used by the other merchant screens.
        Intent intent = new Intent();
        intent.setClass(context, ElemeRelaxRoomDetailActivity.class);
        intent.putExtra("merchantCode",businessCode);
        intent.putExtra("merchantName",merchantName);
        intent.putExtra("merchantId",merchantId);
        intent.putExtra("relaxRoomProducts",relaxRoomProducts);
        context.startActivity(intent);
    }

    /**
     * 我的核销订单
     *
     * @param context
     */
    public static void goMeOrderActivity(Context context) {
        // Opens the order list with no extras.
        Intent intent = new Intent();
        intent.setClass(context, MeOrderActivity.class);
        context.startActivity(intent);
    }
    /**
     * 退出登录弹窗
     *
     * @param context
     */
    public static void goLogoutActivity(Context context, Fragment fragment) {
        // The logout screen reports back to the fragment under request code 300, the same number
        // goMeUserInfoActivity uses.
        Intent intent = new Intent();
        intent.setClass(context, LogoutActivity.class);
        fragment.startActivityForResult(intent,300);
    }
    /**
     * 选择服务页
     * @param context
     * @param fragment
     * @param TerminalString
     * @param AjString
     * @param FcString
     * @param etString
     */
    public static void goPlayTypeActivity(Context context, Fragment fragment, String TerminalString, String AjString, String FcString, String etString) {
        // All four strings are passed as they are. The 201 request code is the same one the
        // city-picker helpers use.
        Intent intent = new Intent();
        intent.setClass(context, PlayTypeActivity.class);
        intent.putExtra("TerminalString", TerminalString);
        intent.putExtra("AjString", AjString);
        intent.putExtra("FcString", FcString);
        intent.putExtra("etString", etString);
        fragment.startActivityForResult(intent, 201);
    }

    /**
     * 消息详情页
     * @param context
     * @param messageTitle
     * @param messageTime
     * @param messageContent
     * @param ifNotifications
     */
    public static void goMessageHtmlActivity(Context context,String messageTitle,String messageTime,String messageContent,boolean ifNotifications) {
        // ifNotifications is chosen by the caller. The overload below fixes it to true and adds
        // "notificationTitle".
        Intent intent = new Intent();
        intent.setClass(context, MessageHtmlActivity.class);
        intent.putExtra("messageContent",messageContent);
        intent.putExtra("messageTitle",messageTitle);
        intent.putExtra("messageTime",messageTime);
        intent.putExtra("ifNotifications",ifNotifications);
        context.startActivity(intent);
    }
    /**
     * 消息详情页
     * @param context
     * @param messageTitle
     * @param messageTime
     * @param messageContent
     * @param notificationTitle
     */
    public static void goMessageHtmlActivity(Context context,String messageTitle,String messageTime,String messageContent,String notificationTitle) {
        // Same three message extras as the overload above.
        Intent intent = new Intent();
        intent.setClass(context, MessageHtmlActivity.class);
        intent.putExtra("messageContent",messageContent);
        intent.putExtra("messageTitle",messageTitle);
        intent.putExtra("messageTime",messageTime);
        // Hard-coded true: this overload always marks the message as a notification, alongside its
        // title.
        intent.putExtra("ifNotifications",true);
        intent.putExtra("notificationTitle",notificationTitle);
        context.startActivity(intent);
    }

    /**
     * 机场顶部消息
     * @param context
     */
    public static void goHomeTopNewsListActivity(Context context){
        // Opens the airport news list with no extras.
        Intent intent = new Intent();
        intent.setClass(context, HomeTopNewsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 消息中心
     * @param context
     */
    public static void goMessageActivity(Context context){
        // A plain start; the caller is not told when the message centre closes.
        Intent intent = new Intent();
        intent.setClass(context, MessageActivity.class);
        context.startActivity(intent);
    }

    /**
     * 重要通知页面
     * @param context
     */
    public static void goMessageImportantActivity(Context context){
        // A plain start of the important-notice list with no extras.
        Intent intent = new Intent();
        intent.setClass(context, MessageImportantActivity.class);
        context.startActivity(intent);
    }

    /**
     * 消息中心
     * @param context
     */
    public static void goMessageActivity(Context context,Fragment fragment){
        // Same screen as the one-argument goMessageActivity, but started from the fragment with
        // request code 100, so the fragment's onActivityResult runs when it closes.
        Intent intent = new Intent();
        intent.setClass(context, MessageActivity.class);
        fragment.startActivityForResult(intent,100);
    }

    /**
     * 重要通知页面
     * @param context
     */
    public static void goMessageImportantActivity(Context context,Fragment fragment){
        // Fragment version of goMessageImportantActivity, also using request code 100.
        Intent intent = new Intent();
        intent.setClass(context, MessageImportantActivity.class);
        fragment.startActivityForResult(intent,100);
    }
    /**
     * 我的个人信息页
     * @param context
     * @param fragment
     */
    public static void goMeUserInfoActivity(Context context, Fragment fragment) {
        // Request code 300 routes the profile screen's result to the fragment.
        Intent intent = new Intent();
        intent.setClass(context, MeUserInfoActivity.class);
        fragment.startActivityForResult(intent,300);
    }

    /**
     * 我的车牌管理页
     * @param activity
     */
    public static void goMeUserChepaiActivity(Activity activity,int code) {
        // The caller supplies the request code, which is echoed back in its onActivityResult.
        Intent intent = new Intent();
        intent.setClass(activity, MeUserChepaiActivity.class);
        activity.startActivityForResult(intent,code);
    }

    /**
     * 行李追踪
     * @param context
     */
    public static void goBagManageActivity(Context context) {
        // Opens baggage tracking with no extras.
        Intent intent = new Intent();
        intent.setClass(context, BagManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * 行李延误补偿
     * @param context
     */
    public static void goBagManagerReportActivity(Context context) {
        // Opens the baggage-delay report with no extras.
        Intent intent = new Intent();
        intent.setClass(context, BagManagerReportActivity.class);
        context.startActivity(intent);
    }
    /**
     * oneid认证页面
     * @param context
     */
    public static void goOneIDMainActivity(Context context) {
        // Starts the identity flow with no extras.
        Intent intent = new Intent();
        intent.setClass(context, OneIdMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * oneid认证OCR页面
     * @param context
     */
    public static void goOneIDOcrActivity(Context context) {
        // Opens the OCR step with no input.
        Intent intent = new Intent();
        intent.setClass(context, OneIdOcrActivity.class);
        context.startActivity(intent);
    }

    /**
     * oneid认证身份信息页面
     * @param context
     */
    public static void goOneIDConfirmedActivity(Context context,OcrInfoChina ocrInfoChina,OcrInfoOther ocrInfoOther,int type) {
        // type 0 selects ocrInfoChina. Any other value, for example 1, puts ocrInfoOther under the
        // same "ocrinfo" key, and the other argument is ignored. "type" is sent too, so the
        // receiver knows which class to read back.
        Intent intent = new Intent();
        intent.setClass(context, OneIdConfirmedActivity.class);
        if(type == 0){
            intent.putExtra("ocrinfo",ocrInfoChina);
        } else {
            intent.putExtra("ocrinfo",ocrInfoOther);
        }
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    /**
     * oneid认证nfc页面
     * @param context
     */
    public static void goOneIDNfcActivity(Context context, String num, String birth,String vality) {
        // The three strings are forwarded unchanged under "num", "birth" and "vality".
        Intent intent = new Intent();
        intent.setClass(context, NFCResultActivity.class);
        intent.putExtra("num",num);
        intent.putExtra("birth",birth);
        intent.putExtra("vality",vality);
        context.startActivity(intent);
    }

    /**
     *  查询终端
     *
     * @param nameString
     */
    public static void goTerminalcActivity(Context context, String nameString) {
            // Only the name string is passed, under "nameString".
            Intent intent = new Intent();
            intent.setClass(context, CityTerminalActivity.class);
            intent.putExtra("nameString", nameString);
            context.startActivity(intent);
        }

    /**
     * 弹出 dialog
     */
    public static void rulesDialog(final Activity activity) {

        // Reads the agreement text from the app's assets on the calling thread before the dialog
        // is built. initAssets returns null if the file cannot be opened or read.
        String ocr_rules = initAssets("oneidrules.txt", activity);

        // setCancelable(false) blocks Back and outside touches, so the confirm button, which only
        // dismisses, is the one way to close the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("《人脸识别用户使用协议》")
                .setMessage(ocr_rules)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    public static String initAssets(String filename,Context context)  {
        // try-with-resources closes the asset stream after getString has read it, including when
        // reading fails. An IOException from opening or closing is printed and control falls
        // through to return null, so callers get null instead of an exception.
        try (InputStream in = context.getAssets().open(filename)) {
            String result = getString(in);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 将输入流转换成字符串。
     * @param in 输入流。
     * @return
     */
    public static String getString(InputStream in) {
        InputStreamReader inputStreamReader = null;
        try {
            // UTF-8 is one of the charsets every Java platform must support, so this catch branch
            // is not expected to run.
            inputStreamReader = new InputStreamReader(in, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        // Each line is appended with a trailing "\n", which turns "\r\n" endings into "\n" and
        // always ends non-empty text with a newline. For example, "a\r\nb" becomes "a\nb\n", and
        // an empty stream gives "".
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // An IOException part way through stops the loop, and the text read so far is still
            // returned. The reader is not closed here, so the stream stays with its owner, which
            // for initAssets is the try-with-resources block.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
