/*
 * Shows the airport's flight board for one terminal and direction, plus the signed-in user's
 * followed flights, and opens check-in, flight search and QR scanning. onCreateView reads the
 * stored user, builds the views, starts the popup-closing timer and the handler, then fetches the
 * board and, when an openId exists, the followed list. Each fetch runs on a new thread, stores the
 * parsed JSON in a field (fltDataJson, eyesDataJson or flightJSON) and posts a message, and a
 * main-thread handler rebuilds the bean lists and notifies the adapters. isDep and terminal are
 * shared by the switch, the dropdown and the header row, so they must be set before a board
 * refresh starts.
 */
package com.tallevia.baiyun.airportpass.activity.flight;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.home.HomeFragment;
import com.tallevia.baiyun.airportpass.bean.flight.FlightBean;
import com.tallevia.baiyun.airportpass.bean.flight.FlightEyesonBean;
import com.tallevia.baiyun.airportpass.bean.flight.FlightQRCodeBean;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.component.DropDownView;
import com.tallevia.baiyun.airportpass.util.DateUtil;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.SlideListView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航班信息查询类
 */
public class FlightFragment extends Fragment implements View.OnClickListener {

    /**
     * Used as the log tag for every Log call in this fragment.
     */
    private String                      TAG             = this.getClass().getSimpleName();

    /**
     * 两个常数:出发  到达
     */
    private static final String         DEP_CODE        = "1";
    /**
     * The board refresh calls pass the literal toType values "1" and "2", which match these two
     * constants.
     */
    private static final String         DES_CODE        = "2";

    /**
     * Terminal picker whose item clicks set terminal and reload the board.
     */
    private DropDownView                dropDownView;

    /**
     * The switch sets isDep to the inverse of its checked state, so unchecked means departures.
     */
    private SwitchCompat                depDesBtn;
    /**
     * True selects departure columns in resetData and in the row mapping; false selects arrival
     * columns.
     */
    private boolean                     isDep           = true;
    /**
     * Holds "T1" or "T2" and is sent as the terminal query parameter on every board refresh.
     */
    private String                      terminal        = "T1";

    // 航班列表信息展示UI控件
    private List<FlightBean>            dataList;
    /**
     * Shows dataList; after each refresh, item 0 is the column-title bean built by resetData.
     */
    private ListView                    fltListView;
    /**
     * Holds a reference to dataList, so the handler changes that list in place and then calls
     * notifyDataSetChanged.
     */
    private FlightAdapter               flightAdapter;

    /**
     * Its clicks go through this fragment's onClick switch.
     */
    private TextView                    tvCheckin;
    // 航班关注相关控件(无关注时显示)
    private LinearLayout                noEyesOnLayout;

    // 滑动删除相关控件 列表样式
    private List<FlightEyesonBean>      flightEyesonBeanList = new ArrayList<FlightEyesonBean>();
    /**
     * Swipe list for the followed flights, backed by flightEyesonBeanList, which is changed only
     * inside the handler and read by cancelEyesonData.
     */
    private SlideListView               slideListView;
    /**
     * The delete callback passed to this adapter gets a position that indexes
     * flightEyesonBeanList, since the adapter is built on that same list.
     */
    private FlightEyeonAdapter          flightEyeonAdapter;

    // 立即值机:跳转网页activity
    private TextView                    checkinNowBtn;
    // 查询航班
    private TextView                    fltSearchBtn;
    // 手机二维码
    private TextView                    qrCodeBtn;

    // 存放刷新页面的json数据
    private JSONObject                  flightJSON;

    /**
     * Shown when a board refresh starts and cancelled in the worker thread's finally block,
     * whether or not the request succeeded.
     */
    private LoadingDialog               loadingDialog;

    // 关注列表分页查询信息
    private String                      page            = "1";                 // 当前页码
    /**
     * Page 1 with 1000 rows asks for the whole followed list in a single request; both values are
     * sent as strings.
     */
    private String                      pageItemCount   = "1000";              // 每页多少条

    // 获得本地用户信息,便于登陆状态下刷新列表
    private SharedPreferences           sp;
    /**
     * Filled by initStore from the "data" entry of the user_info preferences.
     */
    private Data                        userInfo;
    /**
     * Null or empty means no signed-in user, and every followed-list fetch is skipped.
     */
    private String                      openId;

    // 查询到的关注列表数据
    private JSONObject                  eyesDataJson;

    // 今日时间，用来查航班动态
    private String                      today;
    // 刷新数据的json
    private JSONObject                  fltDataJson;
    /**
     * Created in initHandler: 10 rebuilds the board, 1 rebuilds the followed list, 2 and 3 report
     * the result of a cancel.
     */
    private Handler                     handler;
    /**
     * Handles 0, sent by RQFlight with flightJSON set, and -1, posted twenty times by
     * closeImportTips to close the home notice popup.
     */
    private Handler                     mHandler        = new Handler() {
                                                            @Override
                                                            public void handleMessage(Message msg) {
                                                                super.handleMessage(msg);
                                                                switch (msg.what) {
                                                                    case 0:
                                                                        try {
                                                                            // optInt gives 0 when "total" is missing, so a reply
                                                                            // without it also counts as not found.
                                                                            if (flightJSON.optInt("total") == 0) {
                                                                                ToastUtils.show(
                                                                                        "查无此航班");
                                                                            } else {
                                                                                // Only the first element of "list" is used; its JSON
                                                                                // text goes to the detail screen with false as the
                                                                                // last argument.
                                                                                JSONArray array = new JSONArray(
                                                                                        flightJSON.getString(
                                                                                                "list"));
                                                                                JSONObject json = array.getJSONObject(
                                                                                        0);
                                                                                GoActivity.goFlightDeatailsActivity(
                                                                                        getActivity(),
                                                                                        json.toString(),
                                                                                        false);
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        // Runs after both branches, including after a parse
                                                                        // failure has been logged.
                                                                        Log.e("what",
                                                                                flightJSON.toString());
                                                                        break;
                                                                    case -1:
                                                                        // The popup field may be null when no notice has
                                                                        // been shown, so each of the twenty messages checks
                                                                        // it first.
                                                                        if (HomeFragment.importantNoticePopupWindow != null) {
                                                                            HomeFragment.importantNoticePopupWindow.dismiss();
                                                                        }
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                            }
                                                        };

    /**
     * 创建视图并加载数据
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_flight, container, false);
        // initStore must run first so openId is known before the followed-list check below. init
        // creates loadingDialog and initHandler creates handler, and freshScreenData needs both.
        initStore();
        init(view);
        closeImportTips();
        initHandler();

        // 获得首页选择的航站
        int terminalVal = getActivity().getIntent().getIntExtra("terminal", 0);
        // Example: a terminal extra of 1 selects "T2", so the first board request asks for
        // departures at T2.
        if (terminalVal == 0) {
            terminal = "T1";
        } else if (terminalVal == 1) {
            terminal = "T2";
        }

        // 初次加载时，刷新数据
        freshScreenData("1", terminal);
        // 初次加载时，刷新数据
        if (openId != null && !"".equals(openId)) {
            freshEyesonData(page, pageItemCount);
        }
        // Listeners are attached only after the first fetches have been started.
        bingListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化UI控件.
     *
     * @param view
     */
    private void init(View view) {
        // 初始化下拉控件
        String[] terminal = getResources().getStringArray(R.array.ff_flt_airport_terminal);
        // Copies the resource array into a List for the dropdown.
        List<String> dataset = new ArrayList<>();
        for (String str : terminal) {
            dataset.add(str);
        }
        dropDownView = (DropDownView) view.findViewById(R.id.ff_nice_dropdown);
        dropDownView.setItemsData(dataset);
        dropDownView.setOnItemClickListener(new DropDownView.OnItemClickListener() {
            @Override
            public void onClick(int position, String item) {
                // Any item whose text contains "T1" selects T1, and every other item selects T2.
                if (item.contains("T1")) {
                    FlightFragment.this.terminal = "T1";
                } else {
                    FlightFragment.this.terminal = "T2";
                }
                // 刷新屏控列表数据
                if (isDep) {
                    freshScreenData("1", FlightFragment.this.terminal);
                } else {
                    freshScreenData("2", FlightFragment.this.terminal);
                }
            }
        });
        // 航班动态查询展示列表
        dataList = new ArrayList<FlightBean>();
        fltListView = (ListView) view.findViewById(R.id.ff_flt_list_view);
        flightAdapter = new FlightAdapter(getActivity(), dataList);
        fltListView.setAdapter(flightAdapter);

        // Touching outside does not dismiss it, so it stays until the worker thread cancels it.
        loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);

        // 出发到达切换按钮
        depDesBtn = (SwitchCompat) view.findViewById(R.id.flight_io_switch_btn);

        // 网上值机按钮
        tvCheckin = (TextView) view.findViewById(R.id.ff_flt_check);
        tvCheckin.setOnClickListener(this);
        // 航班关注控件(无关注信息时显示)
        noEyesOnLayout = (LinearLayout) view.findViewById(R.id.ff_flt_no_eye);
        // 滑动删除关注航班列表控件;
        slideListView = (SlideListView) view.findViewById(R.id.ff_flt_eye_listView);
        // The callback saves the position and starts the cancel request; the row itself is removed
        // only after message 2 arrives.
        flightEyeonAdapter = new FlightEyeonAdapter(getActivity(), flightEyesonBeanList,
                new FlightEyeonAdapter.DeleteItemBtnClickListener() {
                    @Override
                    public void onDeleteBtnClick(View v, int position) {
                        Log.d(TAG, "删除的位置是:" + position);
                        // 记录点击删除按钮的位置 便于删除成功后同步界面
                        currentDeletePosition = position;
                        // 联网请求删除数据
                        cancelEyesonData(position);
                    }
                });
        slideListView.setAdapter(flightEyeonAdapter);

        fltSearchBtn = (TextView) view.findViewById(R.id.ff_flt_fltSearch);
        qrCodeBtn = (TextView) view.findViewById(R.id.ff_flt_qrcode);

        // 立即值机
        checkinNowBtn = (TextView) view.findViewById(R.id.ff_flt_eye_checkin_now);

        // today is computed once, when the view is built, and RQFlight uses it for QR lookups.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        today = format.format(new Date(System.currentTimeMillis()));

        // Must be set up before ToastUtils.show runs in mHandler case 0.
        ToastUtils.init(getActivity().getApplication());
    }

    private void initHandler() {
        // Built with no looper argument on the main thread in onCreateView, so every message below
        // is handled on the main thread and may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 10 is the 0x000a that freshScreenData sends once fltDataJson is set.
                    case 10: // 处理屏控展示信息刷新
                        try {
                            // 将数据列表重新初始化；
                            resetData();
                            // getString throws on any missing required key below. That ends the
                            // whole refresh in the catch, and only the rows added so far are shown.
                            JSONArray flightArr = fltDataJson.getJSONArray("rows");
                            // An empty "rows" array leaves only the title row in the list.
                            if (flightArr != null && flightArr.length() > 0) {
                                for (int i = 0; i < flightArr.length(); i++) {
                                    JSONObject info = flightArr.getJSONObject(i);
                                    String fltCode = info.getString("flightNo"); // 航班号
                                    // Optional fields go through getJsonString, so a missing key
                                    // gives an empty string instead of ending the loop.
                                    String checkinDesk = getJsonString(info, "checkInCounter");// 值机柜台
                                    // Scheduled times are read as strings, parsed to long and
                                    // formatted as hours and minutes.
                                    String depTime = DateUtil.convertDateFromUnixTime(
                                            Long.parseLong(info.getString("depScheduledDate")),
                                            "HH:mm"); // 起飞时间
                                    String desTime = DateUtil.convertDateFromUnixTime(
                                            Long.parseLong(info.getString("arrScheduledDate")),
                                            "HH:mm"); // 到达时间
                                    String status = info.getString("flightState"); // 航班状态

                                    String checkinStart = getJsonString(info, "startPermitTime"); // 开始值机时间
                                    // An empty permit time stays empty, so the check-in cell can
                                    // show only "至" and the line break. Example: start and end
                                    // formatted as 08:00 and 09:30 give "08:00至\n09:30".
                                    if (!"".equals(checkinStart)) {
                                        checkinStart = DateUtil
                                                .convertDateFromUnixTime(Long.parseLong(checkinStart), "HH:mm");
                                    }
                                    String checkinEnd = getJsonString(info, "endPermitTime"); // 结束值机时间
                                    if (!"".equals(checkinEnd)) {
                                        checkinEnd = DateUtil
                                                .convertDateFromUnixTime(Long.parseLong(checkinEnd), "HH:mm");
                                    }

                                    // optString gives an empty string for any of these fields that
                                    // is missing.
                                    String desCity = info.optString("arrCity");// 到达城市
                                    String deptCity = info.optString("depCity"); // 起飞城市
                                    String desGate = info.optString("arrGate");//到达口
                                    String stopCity = info.optString("transferCity");//经停城市

                                    FlightBean bean = new FlightBean();
                                    bean.setFlt(fltCode);

                                    // Departures fill the desk column with the counter, the time
                                    // column with the check-in window and the city column with the
                                    // destination. Arrivals put the arrival gate, the scheduled
                                    // arrival time and the origin city there instead.
                                    if (isDep) {
                                        bean.setCheckinDesk(checkinDesk);
                                        bean.setCheckinTime(checkinStart + "至\n" + checkinEnd);
                                        // A transfer city goes on a second line. Example: a
                                        // destination A with transfer city B gives "A\nB"; with no
                                        // transfer city only "A" is shown.
                                        if(stopCity==null || "".equals(stopCity)) {
                                            bean.setStopCity(desCity);
                                        }else{
                                            bean.setStopCity(desCity+"\n"+stopCity);
                                        }
                                    } else {
                                        bean.setCheckinDesk(desGate);
                                        bean.setCheckinTime(desTime);
                                        if(stopCity==null || "".equals(stopCity)) {
                                            bean.setStopCity(deptCity);
                                        }else{
                                            bean.setStopCity(deptCity+"\n"+stopCity);
                                        }
                                    }
                                    bean.setDepTime(depTime);
                                    bean.setStatus(status);

                                    dataList.add(bean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even after an exception, so the rows parsed before the failure
                            // are still shown.
                            flightAdapter.notifyDataSetChanged();
                        }
                        break;
                    // 1 is the 0x0001 that freshEyesonData sends once eyesDataJson is set.
                    case 1: // 处理关注列表刷新
                        try {
                            //将数据重新初始化
                            resetEyesonData();

                            JSONArray flightArr = eyesDataJson.getJSONArray("list");
                            if (flightArr != null && flightArr.length() > 0) {
                                for (int i = 0; i < flightArr.length(); i++) {
                                    JSONObject info = flightArr.getJSONObject(i);
                                    String fltCode = getJsonString(info, "flightNo"); // 航班号
                                    String depAirport = getJsonString(info, "depAirport"); // 出发机场
                                    String deptTerminal = getJsonString(info, "depTerminal");//航站楼
                                    String desAirport = getJsonString(info, "arrAirport"); // 到达机场
                                    String desTerminal = getJsonString(info, "arrTerminal");//航站楼
                                    String airline = getJsonString(info, "airlineChineseName"); //航空公司
                                    String flightStatus = getJsonString(info, "flightState");//航班状态--动态信息
                                    String fid = getJsonString(info, "fid"); //航班fid
                                    String depAirportCode = getJsonString(info, "depAirportCode"); // 起飞机场code
                                    String desAirportCode = getJsonString(info, "arrAirportCode"); // 降落机场code
                                    String deptTime = getJsonString(info, "depScheduledDate");
                                    String desTimestr = getJsonString(info, "arrScheduledDate");
                                    // deptDate uses yyyy.MM.dd, which cancelEyesonData turns back
                                    // into yyyy-MM-dd for its request.
                                    String deptDate = DateUtil
                                            .convertDateFromUnixTime(Long.parseLong(deptTime), "yyyy.MM.dd"); //出发日期
                                    String deptTimestr = DateUtil
                                            .convertDateFromUnixTime(Long.parseLong(deptTime), "HH:mm");
                                    String shareFlt = getJsonString(info, "shareFlightNo");//共享航班
                                    // optInt gives 0 when isShare is missing.
                                    int isShare = info.optInt("isShare");
                                    String desTimestrstr = DateUtil
                                            .convertDateFromUnixTime(Long.parseLong(desTimestr), "HH:mm");
                                    FlightEyesonBean bean = new FlightEyesonBean();
                                    bean.setAirline(airline);
                                    bean.setDepAirport(depAirport);
                                    bean.setDepAirportCode(depAirportCode);
                                    bean.setDepDate(deptDate);
                                    bean.setDepTime(deptTimestr);
                                    // The same string is passed to the Date constructor, which
                                    // takes milliseconds since the epoch, to get the weekday.
                                    bean.setDepWeek(DateUtil.getDayOfWeek(new Date(Long.parseLong(deptTime))));
                                    bean.setDesAirport(desAirport);
                                    bean.setDesAirportCode(desAirportCode);
                                    bean.setDesTime(desTimestrstr);
                                    bean.setFlt(fltCode);
                                    bean.setId(fid);
                                    bean.setStatus(flightStatus);
                                    bean.setDepTerminal(deptTerminal);
                                    bean.setDesTerminal(desTerminal);
                                    bean.setShareFlag(isShare);
                                    bean.setShareFlt(shareFlt);
                                    flightEyesonBeanList.add(bean);
                                }
                                //隐藏无关注航班 提示信息
                                noEyesOnLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            flightEyeonAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Sent by cancelEyesonData with the bean that was cancelled as msg.obj.
                    case 2:// 删除关注列表成功
                        // remove(Object) removes the bean that was sent for cancelling.
                        flightEyesonBeanList.remove(msg.obj);
                        flightEyeonAdapter.notifyDataSetChanged();
                        Toast cancelToast = Toast.makeText(getActivity(), "已取消关注", Toast.LENGTH_SHORT);
                        cancelToast.setGravity(Gravity.CENTER, 0, 0);
                        cancelToast.show();
                        // 删除后检测列表，如果已经为空，显示无航班标志。
                        if (flightEyesonBeanList.size() == 0) {
                            noEyesOnLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Sent when the reply is empty or its status is not "200".
                    case 3:// 删除关注列表失败
                        Toast.makeText(getActivity(), "取消失败.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 读取JSON中的字段,缺失时返回空字符串
     * @param info
     * @param key
     * @return
     */
    private String getJsonString(JSONObject info, String key){
        // optString returns an empty string when the key is absent, instead of throwing as
        // getString does.
        return info.optString(key);
    }

    /**
     * 用来刷新屏控数据时,重置list
     */
    private void resetData() {
        // Puts the column-title bean at index 0 with labels for the current isDep, so isDep must
        // already hold the direction being loaded.
        dataList.clear();
        FlightBean bean = new FlightBean();
        bean.setFlt("航班号");
        bean.setDepTime("计划起飞");
        bean.setStatus("状态");
        if (isDep) {
            bean.setStopCity("终点\n经停站");
            bean.setCheckinDesk("值机柜台");
            bean.setCheckinTime("办票时间");
        } else {
            bean.setStopCity("起点\n经停站");
            bean.setCheckinDesk("出口");
            bean.setCheckinTime("预计到达");
        }

        dataList.add(bean);
    }

    /**
     * 用来刷新关注数据时,清空list
     */
    private void resetEyesonData() {
        // Clears the list and shows the hint before parsing starts.
        flightEyesonBeanList.clear();
        //先显示无关注提示，有数据时再隐藏
        noEyesOnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新屏控列表数据
     */
    private void freshScreenData(final String toType, final String terminal) {
        // Shown on the calling thread before the worker starts.
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url;
                // Asks for the first page of eight rows. Example: toType "2" and terminal "T2"
                // give "?page=1&rows=8&toType=2&terminal=T2".
                String data = "?page=1&rows=8&toType=" + toType + "&terminal=" + terminal;
                try {
                    url = "https://api.flightinfo.example/flight-info/queryDisplayScreen" + data;
                    String result = NetUtil.get(url);
                    Log.d(TAG, "搜索列表:" + result);
                    // A null or empty reply sends no message, so the list keeps its earlier rows.
                    if (result != null && !"".equals(result)) {
                        JSONObject json = new JSONObject(result);
                        // fltDataJson is set before the message is posted, and the handler reads
                        // it when handling 10.
                        fltDataJson = json.getJSONObject("data");
                        handler.sendEmptyMessage(0x000a);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingDialog.cancel();
                }
            }
        }).start();
    }

    /**
     * 刷新关注列表数据
     *
     * @param page        页码
     * @param pageItemCnt 每页条数
     */
    private void freshEyesonData(final String page, final String pageItemCnt) {
        // Runs without the loading dialog; callers check openId before calling.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uri = "https://api.flightinfo.example/flight-info/customListForApp";
                JSONObject json = new JSONObject();
                try {
                    json.put("msgname", "flightEyesonReq");
                    json.put("msgsender", "android");
                    json.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    // openId identifies whose followed flights are returned.
                    json.put("openId", openId);
                    json.put("page", page);
                    json.put("rows", pageItemCnt);
                    String result = NetUtil.post(uri, json.toString());
                    Log.d(TAG, "航班关注列表:" + result);
                    if (result != null && !"".equals(result)) {
                        JSONObject resultJson = new JSONObject(result);
                        // 根据uri 直接使用相关的json节点;
                        eyesDataJson = resultJson.getJSONObject("data");
                        // On IOException or JSONException no message is sent and the list stays as
                        // it was.
                        handler.sendEmptyMessage(0x0001);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Called each time the fragment becomes visible again; it posts the request on a new thread.
     */
    private void getAirlineLogo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "https://www.hubportal.example/byairport-inf/data";
                JSONObject json = new JSONObject();
                try {
                    json.put("msgname", "QryImageListReq");
                    json.put("transactionid", "123456");
                    json.put("msgsender", "android");
                    json.put("timestamp", "20180725111700");
                    JSONObject cont = new JSONObject();
                    cont.put("albumKey", "airLine");
                    json.put("cont", cont);

                    String result = NetUtil.post(url, json.toString());
                    // A reply that is not valid JSON throws JSONException here, which is logged.
                    new JSONObject(result);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Set by the delete button callback. The success handler removes the bean carried by message 2
     * rather than by this index.
     */
    private int currentDeletePosition;

    /**
     * 删除关注列表
     */
    private void cancelEyesonData(final int position) {
        // 通过flightEyesonBeanList 拿到点击航班的 航班号 出发日期 出发机场三字码 到达机场三字码
        final FlightEyesonBean bean = flightEyesonBeanList.get(position);
        final String flightNo = bean.getFlt();
        // yyyy.MM.dd ---> yyyy-MM-dd
        final String depDate = bean.getDepDate().replaceAll("\\.", "-");
        final String depAirportCode = bean.getDepAirportCode();
        final String arrAirportCode = bean.getDesAirportCode();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parameters are joined straight into the query string along with the current
                    // openId.
                    String data = "?flightNo=" + flightNo + "&depAirportCode=" + depAirportCode + "&depDate=" + depDate
                            + "&arrAirportCode=" + arrAirportCode + "&openId=" + openId;
                    // 根据参数组建url
                    String url = "https://api.flightinfo.example/flight-info/cancelFlightNo" + data;
                    String result = NetUtil.get(url);
                    Log.d(TAG, "删除结果:" + result);
                    JSONObject json;
                    boolean success = false;
                    if (result != null && !"".equals(result)) {
                        json = new JSONObject(result);
                        String status = json.optString("status");
                        // Only a status string equal to "200" counts as success; a missing status
                        // or an empty reply sends message 3.
                        if ("200".equals(status)) {
                            success = true;
                        }
                    }
                    if (success) {
                        handler.sendMessage(handler.obtainMessage(0x0002, bean));
                    } else {
                        handler.sendEmptyMessage(0x0003);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 绑定监听器
     */
    private void bingListener() {

        // Toggling the switch changes the direction and reloads the board for the current
        // terminal.
        depDesBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked means arrivals ("2"), unchecked means departures ("1").
                isDep = !b;
                // 刷新屏控列表数据
                if (isDep) {
                    freshScreenData("1", terminal);
                } else {
                    freshScreenData("2", terminal);
                }

            }
        });

        // 立即值机点击事件
        checkinNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds the stored "token" preference, or an empty string when none is stored, to
                // the check-in page address.
                String url = "https://www.hubportal.example/byairport-web/pecki_m/tip?token=" + sp.getString("token", "");
                GoActivity.goHomeWebviewActivity(getActivity(), url, MenuNameString.CHECKIN);
            }
        });

        // 航班查询
        fltSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoActivity.goFlightActivity(getActivity(), FlightFragment.this);
            }
        });

        // 手机二维码
        qrCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the camera permission granted the QR screen opens at once; otherwise the
                // request uses code 100, which onRequestPermissionsResult handles.
                int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    GoActivity.goFlightQRActivity(getActivity(), FlightFragment.this);
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 100);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty result array, as when the request is interrupted, is treated as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GoActivity.goFlightQRActivity(getActivity(), FlightFragment.this);
            } else {
                Toast.makeText(getActivity(), "访问被拒绝！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取个人信息
     */
    private void initStore() {
        try {

            // The "data" entry holds the user as JSON text, parsed with fastjson into Data.
            sp = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
            String userinfo = sp.getString("data", "");
            // With no stored user, userInfo and openId stay null and the followed list is never
            // requested.
            if (!"".equals(userinfo)) {
                JSON jsonObject = (JSON) JSON.parse(userinfo);
                userInfo = com.alibaba.fastjson.JSONObject.toJavaObject(jsonObject, Data.class);
                openId = userInfo.getOpenId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询详细信息
     *
     * @param data   日期yyyy-MM-dd
     * @param fltNum 航班号
     */
    private void RQFlight(final String data, final String fltNum) {
        // Looks up a flight by date and number; a result goes to mHandler as message 0.
        new Thread() {
            @Override
            public void run() {
                String url = "https://api.flightinfo.example/flight-info/getFlightInfoList?depDate=" + data
                        + "&flightNo=" + fltNum;
                try {
                    String json = NetUtil.get(url);
                    JSONObject jsonObject = new JSONObject(json);

                    // The "data" value is read as a string and parsed again, so case 0 reads total
                    // and list from it.
                    flightJSON = new JSONObject(jsonObject.getString("data"));
                    Message message = Message.obtain();
                    message.what = 0;
                    mHandler.sendMessage(message);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, it requests airline logos and, for a signed-in
        // user, reloads the followed list.
        if (!hidden) {
            getAirlineLogo();
            if (openId != null && !"".equals(openId)) {
                freshEyesonData(page, pageItemCount);
            }
        }
    }

    /**
     * fragmeng启动activity后,回调处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 with result 200 carries a FlightQRCodeBean under "fltBean"; its flight number
        // is looked up for today.
        if (requestCode == 100 && resultCode == 200) {
            FlightQRCodeBean bean;
            if ((bean = (FlightQRCodeBean) data.getSerializableExtra("fltBean")) != null) {
                Log.d(TAG, "" + today + bean.getFlt());
                RQFlight(today, bean.getFlt());

            }
        }

        // Code 101 with result 201 only triggers a reload of the followed list when a user is
        // signed in.
        if (requestCode == 101 && resultCode == 201) {
            // 刷新关注列表
            if (openId != null && !"".equals(openId)) {
                freshEyesonData(page, pageItemCount);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ff_flt_check:
                // ff_flt_check (tvCheckin) is the only view that registers this fragment as its
                // click listener.
                GoActivity.goSreenCheckListActivty(getContext());
                break;
            default:

                break;
        }
    }

    /**
     * Closes HomeFragment's notice popup if one appears within about ten seconds of the view being
     * created.
     */
    private void closeImportTips() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 20; i++) {
                    try {
                        // The twenty messages are posted with delays 500 ms apart, so they are
                        // spread out over ten seconds.
                        mHandler.sendEmptyMessageDelayed(-1, 500L * (i + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
    }
}
