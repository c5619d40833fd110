/*
 * Runs a flight search screen with two modes, by flight number or by departure and arrival
 * airport, and launches the flight list through GoActivity with the chosen day. onCreateView binds
 * views in init, wires listeners in initOnClick, then fills the static date strings with getdate
 * and parses today's parts from them; that order matters because the picker and the tabs read
 * those values. The selected day is kept in static dateNumber (0 yesterday, 1 today, 2 tomorrow)
 * next to three yyyy-MM-dd strings, and all are passed on each launch. Search history is read from
 * the "userInfo" preferences and drawn as tappable tags by refreshHistory, which mHandler reruns
 * one second after each search tap. When a user openId exists, a background thread fetches
 * followed flights and mHandler saves their ids as "fids".
 */
package com.tallevia.baiyun.airportpass.activity.flight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONException;
import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.util.DateUtil;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;
import com.tallevia.baiyun.airportpass.util.WrapLinearLayout;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 航班动态
 */
public class FlightAiportFragment extends Fragment implements View.OnClickListener {

    /**
     * sp is fetched again from "userInfo" before each read; editor is taken from it only when
     * something is written.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

	private LinearLayout btnNumber, btnUpDown, llNumber, llUpDown, llYesterday, llToday, llTomorrow;
	private Button btnSearch;
	private TextView tvYesterday, tvToday, tvTomorrow, tvYesterdayDate, tvTodayDate, tvTomorrowDate, tvDepart, tvArrive, tvTab, tvDate;
	/**
	 * tvDay, dateNumber, the today fields and the three days are static so the static date-picker
	 * listener can reach them; every instance of this fragment shares them, and the last
	 * onCreateView to run sets their values.
	 */
	private static TextView tvDay;
	private ImageView BgNumber, iveExchange, ivTab;
	/**
	 * Sets the date picker's starting day; nothing here reassigns or moves it, so the picker opens
	 * on the day this fragment was built.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);
	private EditText et;
	private GridView gv, gvNumber;
	private WrapLinearLayout fltHis,odHis;
	/**
	 * Which of the three date strings the flight list should show: 0 for yesterday, 1 for today, 2
	 * for tomorrow.
	 */
	private static int dateNumber;
	/**
	 * Parsed once in onCreateView from todayDate; the picker compares a chosen day against these
	 * to decide the day label.
	 */
	private static int todayYear, todaymonth, todayDay;
	/**
	 * ifgone is true in flight number mode and false in airport mode; ifenabled picks the side
	 * that takes the next airport result, arrival when true and departure when false.
	 */
	private boolean ifgone = true, ifenabled = true;
	private static String todayDate, yesterdayDate, tomorrowDate;
	private String attentionJson,openId;
	private int[] identify = new int[2];
	/**
	 * The departure defaults are replaced in init by the airport stored in UserInfoUtil; an empty
	 * arriveNumber blocks an airport search until one is picked.
	 */
	private String departNumber = "CAN", arriveNumber = "", departName = "广州白云国际机场", arriveName = "";
	private LinearLayout lvClean;
	private Intent intent;

	/**
	 * 选择航班日期
	 * @param activity
	 * @param themeResId
	 * @param tv
	 * @param calendar
	 */
	public static void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
		// The initial year, month and day come from the given calendar; Calendar.MONTH is
		// zero-based, which is the form DatePickerDialog expects.
		DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, so a picked index of 2 is shown as 3月.
				tv.setText(year + "" + "年" + (monthOfYear + 1) + "" + "月" + dayOfMonth + "" + "日");
				// 将设置日期与当前日期比较，相差一天则是明天或者是昨天
				try {
					// Resets the three date strings to the real current days first, so only the
					// last branch below moves them to the picked day.
					getdate();
					Date date = new Date();
					SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
					// Both dates are parsed at midnight from yyyy-MM-dd, so equal getTime values
					// mean the same calendar day; unpadded months and days such as "3" still
					// parse.
					Date begin = dfs.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					Date end = new Date();
					end = dfs.parse(todayYear +"-"+todaymonth+"-"+todayDay);
					if (begin.getTime() == end.getTime()) {
						dateNumber = 1;
						tvDay.setText("今天");
					} else if (DateUtil.getDifferentTime(end, begin, 9) == 1) {
						dateNumber = 2;
						tvDay.setText("明天");
					} else if (DateUtil.getDifferentTime(begin, end, 9) == 1) {
						dateNumber = 0;
						tvDay.setText("昨天");
					}else{
						// Another day goes to the list as its "today", between its own neighbours.
						dateNumber = 1;
						tvDay.setText("");
						// The picked day becomes todayDate; stepping back 1 gives yesterdayDate,
						// then forward 2 (a net +1) gives tomorrowDate.
						Calendar picked = Calendar.getInstance();
						picked.setTime(begin);
						todayDate = dfs.format(picked.getTime());
						picked.add(Calendar.DATE, -1);
						yesterdayDate = dfs.format(picked.getTime());
						picked.add(Calendar.DATE, 2);
						tomorrowDate = dfs.format(picked.getTime());
					}
				} catch (ParseException e) {
					// On a parse failure the label text is already set, but dateNumber and the
					// date strings keep their earlier values.
					e.printStackTrace();
				}
			}
		}, // 设置初始日期
			calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// 年份最大365天
		DatePicker dp = datePickerDialog.getDatePicker();
		// 当天
		Calendar start = Calendar.getInstance(Locale.CHINA);
		start.setTime(new Date());
		// The selectable range runs from 365 days before to 365 days after the current moment.
		start.add(Calendar.DATE, 365);
		Date maxDate = start.getTime();

		// 年份最小365天
		Calendar end = Calendar.getInstance(Locale.CHINA);
		end.setTime(new Date());
		end.add(Calendar.DATE, -365);
		Date minDate = end.getTime();

		dp.setMaxDate(maxDate.getTime());
		dp.setMinDate(minDate.getTime());

		datePickerDialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.flight_information, container, false);
		// init must run first, since initOnClick and the text updates below use the views it looks
		// up.
		init(view);
		ToastUtils.init(getActivity().getApplication());
		initOnClick();
		tvTab.setText("航班查询");
		// getdate fills todayDate before the substrings below read it; dateNumber starts at 1,
		// meaning today.
		getdate();
		dateNumber = 1;
		// Cuts yyyy-MM-dd at 0–4, 5–7 and 8–10; parseInt drops padding, so a month part "07"
		// becomes 7.
		todayYear = Integer.parseInt(todayDate.substring(0, 4));
		todaymonth = Integer.parseInt(todayDate.substring(5, 7));
		todayDay = Integer.parseInt(todayDate.substring(8, 10));
		tvDate.setText(todayYear + "" + "年" + todaymonth + "" + "月" + todayDay + "" + "日");
		// substring(5) leaves only the MM-dd part for the three day tabs.
		tvYesterdayDate.setText(yesterdayDate.substring(5));
		tvTodayDate.setText(todayDate.substring(5));
		tvTomorrowDate.setText(tomorrowDate.substring(5));
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvNumber.setSelector(new ColorDrawable(Color.TRANSPARENT));

		refreshHistory();

		return view;
	}


	/**
	 * Rebuilds both history tag lists from preferences and requests followed flights when a user
	 * is logged in; it runs from onCreateView and again on each mHandler message -1.
	 */
	private void refreshHistory() {
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Data user = UserInfoUtil.getmInstance(getActivity()).getUserInfo();
		// A missing user gives an empty openId, which skips the followed flight request.
		openId = user == null ? "" : user.getOpenId();
		if(!"".equals(openId)){
			RQAttention();
		}


		// "flightHistory" holds comma separated route labels; an empty value becomes one blank
		// entry, which is dropped below.
		String[] s = sp.getString("flightHistory", "").equals("") || sp.getString("flightHistory", "") == null ? new String[] { "" }
				: sp.getString("flightHistory", "").split(",");
		// A stored value made only of commas splits into zero entries; otherwise at most the first
		// 10 are kept, so 12 stored labels show as 10.
		if(s.length>0){
			String[] s2 = new String[10];
			if(s.length<=10){
				s2 = new String[s.length];
				for (int i = 0; i < s.length; i++) {
					s2[i] = s[i];
				}
			}else {
				for (int i = 0; i < 10; i++) {
					s2[i] = s[i];
				}
			}
			s = s2;
		}
		if (s.length > 0) {
			// Old tags are removed before setData so a rerun does not add the same tags twice.
			odHis.deleteAllView();
			// "flightTLD" holds comma separated code pairs such as "DEP-ARR"; blank pieces are
			// skipped.
			String odStr = sp.getString("flightTLD", "");

			final String[] cos = odStr.split(",");
			final List<String> odCodeList = new ArrayList<>();
			if(cos!=null && cos.length > 0){
				for (String str : cos) {
					if(!"".equalsIgnoreCase(str)){
						odCodeList.add(str);
					}
				}
			}


			List<String> odList = new ArrayList<>();
			for (String str : s) {
				if(!"".equalsIgnoreCase(str)){
					odList.add(str);
				}
			}

			odHis.setData(odList, getActivity(), 15, 5, 5, 5, 5, 40, 5, 10, 20);
			odHis.setMarkClickListener(new WrapLinearLayout.MarkClickListener() {
				@Override
				public void clickMark(int position) {
					// The tapped position indexes the code list, and each pair is split at its
					// first '-' into departure and arrival codes.
					String od = odCodeList.get(position);
					String departCode = od.substring(0, od.indexOf("-"));
					String arriveCode = od.substring(od.indexOf("-") + 1);
					// The names come from the tapped route's label, split as the codes are.
					String name = odList.get(position);

					// false selects airport mode in the flight list launch, whatever mode the
					// screen shows.
					GoActivity.goFlightListViewActivity(getActivity(), false, dateNumber, yesterdayDate, todayDate, tomorrowDate, departCode, arriveCode,
							name.substring(0, name.indexOf("-")), name.substring(name.indexOf("-") + 1));
				}
			});
		}


		// The value is read as wrapped in one character at each end; length above 2 ensures
		// something lies between them, so "[ab, cd]" gives "ab" and "cd" after trimming.
		String flightNumber = sp.getString("flightNumberHistory", "");
		if (flightNumber.length() > 2) {
			String[] strings = flightNumber.substring(1, flightNumber.length() - 1).split(",");
			final List<String> list = new ArrayList<>();

			for (String str : strings) {
				if(!"".equalsIgnoreCase(str.trim())){
					list.add(str.trim());
				}
			}
			fltHis.deleteAllView();
			fltHis.setData(list, getActivity(), 15, 5, 5, 5, 5, 40, 5, 10, 20);
			fltHis.setMarkClickListener(new WrapLinearLayout.MarkClickListener() {
				@Override
				public void clickMark(int position) {
					// Flight numbers are passed in upper case, so "cz1" searches as "CZ1".
					GoActivity.goFlightListViewActivity(getActivity(), ifgone, dateNumber, yesterdayDate, todayDate, tomorrowDate, list.get(position).toUpperCase());

				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * 获取前后三天日期
	 */
	private static void getdate() {
		// Reads the clock on each call, so calls from onCreateView, the picker and initDateStyle
		// all reset the three strings to the real yesterday, today and tomorrow.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		Date date = null;
		calendar.add(Calendar.DATE, -1);// 把日期往前减少一天，若想把日期向后推一天则将负数改为正数
		date = calendar.getTime();
		yesterdayDate = format.format(date);
		date = new Date(System.currentTimeMillis());
		todayDate = format.format(date);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.add(Calendar.DATE, 1);
		date = calendar2.getTime();
		tomorrowDate = format.format(date);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK applies the picked airport; a missing data intent throws inside the try
		// and is printed, leaving both sides unchanged.
		if (resultCode == Activity.RESULT_OK) {
			try {
				String cityName = data.getStringExtra("cityName");
				String cityNumber = data.getStringExtra("cityNumber");
				// ifenabled, flipped by the exchange button, decides whether the result fills
				// arrival or departure, not which field was tapped.
				if (ifenabled) {
					tvArrive.setText(cityName);
					arriveNumber = cityNumber;
					arriveName = cityName;
					tvArrive.setTextColor(getResources().getColor(R.color.black));
				} else {
					tvDepart.setText(cityName);
					departNumber = cityNumber;
					departName = cityName;
					tvDepart.setTextColor(getResources().getColor(R.color.black));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取关注航班
	 */
	private void RQAttention() {
		// The request runs off the main thread; the reply goes into attentionJson and message 0
		// tells mHandler to parse it on the main thread.
		new Thread() {
			@Override
			public void run() {
				String url = "https://flight-info.example/inf/data";
				JSONObject json = new JSONObject();
				try {
					// The envelope fields are fixed values; only openId inside "cont" varies.
					json.put("msgname", "flightFocusListReq");
					json.put("transactionid", "123456");
					json.put("msgsender", "android");
					json.put("timestamp", "20180725111700");
					JSONObject json2 = new JSONObject();
					json2.put("openId", openId);
					json.put("cont", json2);
					attentionJson = NetUtil.post(url, json.toString());
					Message msg = Message.obtain();
					msg.what = 0;
					// Sent only after the post returns; any exception is printed and no message
					// goes out, so the stored "fids" stay as they were.
					mHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void initOnClick() {
		btnNumber.setOnClickListener(this);
		btnUpDown.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		llYesterday.setOnClickListener(this);
		llToday.setOnClickListener(this);
		llTomorrow.setOnClickListener(this);
		iveExchange.setOnClickListener(this);
		tvDepart.setOnClickListener(this);
		tvArrive.setOnClickListener(this);
		lvClean.setOnClickListener(this);
		tvDate.setOnClickListener(this);
		ivTab.setOnClickListener(this);
		// Only ASCII letters and digits are accepted in the flight number field; other typed
		// characters are filtered out.
		et.setKeyListener(new DigitsKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			@Override
			protected char[] getAcceptedChars() {
				String mAccuracyNumber = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
				return mAccuracyNumber.toCharArray();
			}
		});

		// The preference is read again on each tap so the tag position matches the latest stored
		// history.
		gvNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String flightNumber = sp.getString("flightNumberHistory", "");
				// This parses the same wrapped form as refreshHistory, but it indexes the raw
				// split array. Blank items are not removed here; the space after each comma is.
				String[] strings = flightNumber.substring(1, flightNumber.length() - 1).split(",");
				// strings[position] assumes the grid shows the same items in the same order as
				// this split.
				GoActivity.goFlightListViewActivity(getActivity(), ifgone, dateNumber, yesterdayDate, todayDate, tomorrowDate, strings[position].trim().toUpperCase());
			}
		});

		// Each tap reads "flightTLD" again and uses the tapped pair's codes, but passes the
		// screen's current departName and arriveName as the names.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String historyPath = sp.getString("flightTLD", "");
				if (!historyPath.equals("") && historyPath != null) {
					final String path = historyPath.split(",")[position].toString();
					String[] arrivePath = path.split("-");
					String arrivePath0 = arrivePath[0]; // 机场代码
					String arrivePath1 = arrivePath[1];
					GoActivity.goFlightListViewActivity(getActivity(), false, dateNumber, yesterdayDate, todayDate, tomorrowDate, arrivePath0, arrivePath1, departName,
							arriveName);
				}
			}
		});
	}

	private void init(View view) {

		btnNumber = (LinearLayout) view.findViewById(R.id.information_btn_number);
		btnUpDown = (LinearLayout) view.findViewById(R.id.information_btn_updown);
		btnSearch = (Button) view.findViewById(R.id.information_btn_search);
		llNumber = (LinearLayout) view.findViewById(R.id.information_ll_number);
		llUpDown = (LinearLayout) view.findViewById(R.id.information_ll_updown);
		BgNumber = (ImageView) view.findViewById(R.id.flight_bg_number);

		et = (EditText) view.findViewById(R.id.flight_et);

		llYesterday = (LinearLayout) view.findViewById(R.id.information_ll_yesterday);
		llToday = (LinearLayout) view.findViewById(R.id.information_ll_today);
		llTomorrow = (LinearLayout) view.findViewById(R.id.information_ll_tomorrow);
		tvYesterday = (TextView) view.findViewById(R.id.information_tv_yesterday);
		tvToday = (TextView) view.findViewById(R.id.information_tv_today);
		tvTomorrow = (TextView) view.findViewById(R.id.information_tv_tomorrow);
		tvYesterdayDate = (TextView) view.findViewById(R.id.information_tv_yesterday_date);
		tvTodayDate = (TextView) view.findViewById(R.id.information_tv_today_date);
		tvTomorrowDate = (TextView) view.findViewById(R.id.information_tv_tomorrow_date);

		tvDate = (TextView) view.findViewById(R.id.flight_tv_date);
		tvDay = (TextView) view.findViewById(R.id.flight_tv_day);
		iveExchange = (ImageView) view.findViewById(R.id.flight_iv_exchange);
		tvDepart = (TextView) view.findViewById(R.id.flight_tv_depart);
		// The departure airport comes from UserInfoUtil; onHiddenChanged reloads it the same way.
		departName = UserInfoUtil.getmInstance(getActivity()).getAirportName();
		departNumber =  UserInfoUtil.getmInstance(getActivity()).getAirportCode();

		tvDepart.setText(departName);
		tvArrive = (TextView) view.findViewById(R.id.flight_tv_arrive);
		gv = (GridView) view.findViewById(R.id.flght_gv);
		gvNumber = (GridView) view.findViewById(R.id.flght_gv_number);
		lvClean = view.findViewById(R.id.flight_clean);

		ivTab = view.findViewById(R.id.tab_goback);
		// The back button of the shared tab bar is hidden, since this screen is shown inside a
		// host activity.
		ivTab.setVisibility(View.GONE);
		tvTab = view.findViewById(R.id.tab_name);

		fltHis = view.findViewById(R.id.fi_flt_his);
		odHis = view.findViewById(R.id.fi_od_his);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.information_btn_number: // 按航班号查询
			llNumber.setVisibility(View.VISIBLE);
			llUpDown.setVisibility(View.GONE);
			// Flight number mode: shows the number input and its history and hides the airport
			// pair views.
			ifgone = true;
			initBTN(0);

			fltHis.setVisibility(View.VISIBLE);
			odHis.setVisibility(View.GONE);

			break;
		case R.id.information_btn_updown: // 机场起飞降落查询
			llNumber.setVisibility(View.GONE);
			llUpDown.setVisibility(View.VISIBLE);
			ifgone = false;
			initBTN(1);

			fltHis.setVisibility(View.GONE);
			odHis.setVisibility(View.VISIBLE);
			break;
		case R.id.information_btn_search: // 查询
			// Any search tap, valid or not, schedules a history redraw through mHandler one second
			// later.
			sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);

			if (ifgone) {
				final String flight = et.getText().toString();
				// An empty input only shows a toast and does not launch the list.
				if (flight.equals("") || flight == null) {
					ToastUtils.show("未输入航班号");
				} else {
					GoActivity.goFlightListViewActivity(getActivity(), ifgone,dateNumber, yesterdayDate, todayDate, tomorrowDate, flight.toUpperCase());
				}
			} else {
				// Both airport codes must be non-empty; arriveNumber is empty until an arrival
				// airport is picked.
				if (arriveNumber.equals("") || departNumber.equals("") || arriveNumber == null || departNumber == null) {
					ToastUtils.show("未输入机场");
				} else {
					editor = sp.edit();

					GoActivity.goFlightListViewActivity(getActivity(), ifgone, dateNumber, yesterdayDate, todayDate, tomorrowDate, departNumber, arriveNumber, departName,
							arriveName);
				}

			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(-1);
				}
			}, 1000);

			break;
		case R.id.information_ll_yesterday: // 昨天
			// The tabs set dateNumber to the real yesterday, today or tomorrow; initDateStyle
			// resets the date strings to match.
			dateNumber = 0;
			initDateStyle(0);
			break;
		case R.id.information_ll_today: // 今天
			dateNumber = 1;
			initDateStyle(1);
			break;
		case R.id.information_ll_tomorrow: // 明天
			dateNumber = 2;
			initDateStyle(2);
			break;

		case R.id.flight_tv_date:
			showDatePickerDialog(getActivity(), 4, tvDate, calendar);
			break;
		case R.id.flight_tv_depart:
			// Both fields open the same airport picker with request code 1; onActivityResult
			// routes the result by ifenabled.
			GoActivity.goHomeAirportActivity(getActivity(), 1, this);
			break;
		case R.id.flight_tv_arrive:
			GoActivity.goHomeAirportActivity(getActivity(), 1, this);
			break;
		case R.id.flight_iv_exchange:
			// 交换出发到达航站名
			String departName = this.departName;
			this.departName = arriveName;
			arriveName = departName;
			// ！！航站名为空颜色更改
			if (this.departName.equals("")) {
				tvDepart.setText("请选择起飞机场");
				tvDepart.setTextColor(getActivity().getColor(R.color.home_text_3));
			} else {
				tvDepart.setText(this.departName);
				tvDepart.setTextColor(getActivity().getColor(R.color.black));
			}
			if (arriveName.equals("")) {
				tvArrive.setText("请选择到达机场");
				tvArrive.setTextColor(getActivity().getColor(R.color.home_text_3));
			} else {
				tvArrive.setText(arriveName);
				tvArrive.setTextColor(getActivity().getColor(R.color.black));
			}
			// 交换出发到达航站代码
			String departNumber = this.departNumber;
			this.departNumber = arriveNumber;
			arriveNumber = departNumber;
			// 交替启用出发/到达航站选择

			if (ifenabled) {
				tvDepart.setEnabled(true);
				tvArrive.setEnabled(false);
				ifenabled = false;
			} else {
				tvDepart.setEnabled(false);
				tvArrive.setEnabled(true);
				ifenabled = true;
			}
			break;
		case R.id.flight_clean:
			sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			editor = sp.edit();
			String[] strs = {""};
			// Clears only the history of the current mode, "flightNumberHistory" or
			// "flightHistory", and redraws that tag list empty.
			if(ifgone){
				editor.putString("flightNumberHistory", "");
				fltHis.deleteAllView();
				fltHis.setData(new ArrayList<String>(), getActivity(), 15, 5, 5, 5, 5, 40, 5, 10, 20);
			}else {
				editor.putString("flightHistory", "");
				odHis.deleteAllView();
				odHis.setData(new ArrayList<String>(), getActivity(), 15, 5, 5, 5, 5, 40, 5, 10, 20);
			}
			// commit writes synchronously, so the cleared value is stored before the next read.
			editor.commit();
			break;
		default:
			break;
		}
	}

	private void initDateStyle(int d) {
		// The tabs stand for the real three days, whatever day the picker chose before.
		getdate();
		// d picks the string to show, so d == 2 uses tomorrowDate and any value other than 0 or 2
		// uses todayDate.
		String sel = d == 0 ? yesterdayDate : (d == 2 ? tomorrowDate : todayDate);
		// parseInt drops the padding, so a "05" month shows as 5月.
		tvDate.setText(Integer.parseInt(sel.substring(0, 4)) + "" + "年" + Integer.parseInt(sel.substring(5, 7)) + "" + "月"
				+ Integer.parseInt(sel.substring(8, 10)) + "" + "日");
		tvDay.setText(d == 0 ? "昨天" : (d == 2 ? "明天" : "今天"));
		// 清除所有色彩
		llYesterday.setBackground(getResources().getDrawable(R.drawable.shape_corner));
		llToday.setBackground(getResources().getDrawable(R.drawable.shape_corner));
		llTomorrow.setBackground(getResources().getDrawable(R.drawable.shape_corner));
		tvYesterday.setTextColor(getResources().getColor(R.color.black));
		tvToday.setTextColor(getResources().getColor(R.color.black));
		tvTomorrow.setTextColor(getResources().getColor(R.color.black));
		tvYesterdayDate.setTextColor(getResources().getColor(R.color.black));
		tvTodayDate.setTextColor(getResources().getColor(R.color.black));
		tvTomorrowDate.setTextColor(getResources().getColor(R.color.black));
		if (d == 0) {
			// 昨天
			llYesterday.setBackground(getResources().getDrawable(R.drawable.btn_bg_green_no_below));
			tvYesterday.setTextColor(getResources().getColor(R.color.white));
			tvYesterdayDate.setTextColor(getResources().getColor(R.color.white));
		} else if (d == 1) {
			// 今天
			llToday.setBackground(getResources().getDrawable(R.drawable.btn_bg_green_no_below));
			tvToday.setTextColor(getResources().getColor(R.color.white));
			tvTodayDate.setTextColor(getResources().getColor(R.color.white));
		} else if (d == 2) {
			// 明天
			llTomorrow.setBackground(getResources().getDrawable(R.drawable.btn_bg_green_no_below));
			tvTomorrow.setTextColor(getResources().getColor(R.color.white));
			tvTomorrowDate.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 按航班号查询和按机场查询样式切换
	 */
	private void initBTN(int i) {
		// 0 shows the flight number background; any other value shows the airport background.
		if (i == 0) { // 0为按航班号查询
			BgNumber.setBackground(getResources().getDrawable(R.drawable.flight_bg_number));
		} else { // 1为按机场起降查询
			BgNumber.setBackground(getResources().getDrawable(R.drawable.flight_bg_updown));
		}
	}

    //切换fragment时会调用
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hide and show, resetting the departure name and code to the stored airport;
        // the arrival side and ifenabled are left unchanged.
        Log.d("可以见到我了","真的吗:"+hidden);
		departName = UserInfoUtil.getmInstance(getActivity()).getAirportName();
		departNumber =  UserInfoUtil.getmInstance(getActivity()).getAirportCode();

		tvDepart.setText(departName);
        super.onHiddenChanged(hidden);
    }

	@Override
	public void onResume() {
		// Binds the shared label back to this view, since the picker's static listener writes to
		// whichever view tvDay holds.
		super.onResume();
		// Another instance may have taken or cleared the shared day label.
		tvDay = (TextView) getView().findViewById(R.id.flight_tv_day);
	}

	@Override
	public void onDestroyView() {
		// Clears the static label only when it belongs to this view, so another live instance
		// keeps its binding.
		if (tvDay == getView().findViewById(R.id.flight_tv_day)) {
			tvDay = null;
		}
		super.onDestroyView();
	}

    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) { // 标识符
			case -1: // 刷新数据
				refreshHistory();
				break;
			case 0: // 获取关注航班
				try {// 获取到关注json串，部分信息存入缓存
					// Parses "cont" and then its "list" from their string forms; any missing key
					// or bad JSON is caught and nothing is saved.
					JSONObject jsonObject = new JSONObject(attentionJson);
					JSONObject jsonObject2 = new JSONObject(jsonObject.getString("cont"));
					JSONArray jsonArray = new JSONArray(jsonObject2.getString("list"));
					String fid = "";
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject3 = jsonArray.getJSONObject(i);
						// Each id is added with a leading comma, so ids a and b give ",a,b" and an
						// empty list gives "".
						fid += "," + jsonObject3.getString("fid");
					}

					sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					editor = sp.edit();
					editor.putString("fids", fid);
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

}
