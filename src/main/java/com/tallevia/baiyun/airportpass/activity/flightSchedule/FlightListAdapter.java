/*
 * Adapter that turns a list of flights into schedule rows, one newly inflated row per position.
 * Each getView call fills the row from the FlightList item and from values stored in the
 * "userInfo" SharedPreferences. Those values are an airline logo table, a comma-separated list of
 * followed flight ids, and a custom follow-list JSON. The row's follow button hands its position
 * to the onItemBTNListener set through setOnItemClickListener. The caller decides what following
 * means.
 */
package com.tallevia.baiyun.airportpass.activity.flightSchedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.flightSchedule.FlightList;
import com.tallevia.baiyun.airportpass.util.FlightDataSubstring;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightListAdapter extends ArrayAdapter {
	private final int resourceId;
	private Context contexts;
	private onItemBTNListener mOnItemBTNListener;
	private ImageView ivAttention;
	private SharedPreferences sp;
	private TextView flightNo;
	private TextView flightStatusCn;
	private TextView setoffTimePlan;
	private TextView arriTimePlan;
	private TextView airlineName;
	private TextView airportZH1;
	private TextView airportZH2;
	private TextView tvAttention;
	private TextView tvStare;
	private LinearLayout llStare;
	private ImageView logo;
	private String imgURL;
	private LinearLayout llAttention;
	private TextView tvNewAttention;
	int mSelect = 0;
	/**
	 * Follow-control flag passed by the caller: 0 hides both follow controls in every row.
	 */
	private int onNumbers;
	private TextView tvOver;
	/**
	 * List size read once in the constructor; the last-row check in getView compares positions
	 * against this count.
	 */
	private int ListSise;
	private String fids;

	public FlightListAdapter(Context context, int textViewResourceId, List<FlightList> list, int ons) {
		super(context, textViewResourceId, list);
		resourceId = textViewResourceId;
		contexts = context;
		this.onNumbers = ons;
		this.ListSise = list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every call builds a fresh row and re-looks up all views
		// through init before any setText call.
		View view = LayoutInflater.from(getContext()).inflate(resourceId, null);

		init(view);
		FlightDataSubstring fds = new FlightDataSubstring();
		FlightList rs = (FlightList) getItem(position);

		// Preferences are re-read for each row, so changes to the follow lists show up on the next
		// getView call.
		sp = contexts.getSharedPreferences("userInfo", 0);
		String logoJson = sp.getString("logoJson", "");
		fids = sp.getString("fids", "");
		// Example: fids "101,205" becomes ["101","205"], and a flight whose id is 205 is treated
		// as followed.
		String[] sourceStrArray = fids.split(",");
		tvNewAttention = (TextView) view.findViewById(R.id.flight_item_new_attention);
		if (onNumbers == 0) {
			llAttention.setVisibility(View.GONE);//获取用户默认关注消息的开关，如果为开则展示
			tvNewAttention.setVisibility(View.GONE);//获取用户自定义关注消息的开关，如果为开则展示
		}
		// setOnItemClickListener must be called before any click reaches this row, since the
		// handler calls the listener directly.
		tvNewAttention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnItemBTNListener.onClick(position);
			}
		});

		ivAttention = (ImageView) view.findViewById(R.id.flight_item_img_attention);
		tvAttention = (TextView) view.findViewById(R.id.flight_item_tv_attention);
		boolean equal = false;
		String items = String.valueOf(rs.getFlightId());
		for (int i = 0; i < sourceStrArray.length; i++) {
			if (items.equals(sourceStrArray[i])) {
				equal = true;
				break;
			}
		}
		if (equal) {//已关注，展示取消关注图标
			ivAttention.setImageDrawable(contexts.getResources().getDrawable(R.drawable.icon_over));
			tvAttention.setText("取消关注");
			tvAttention.setTextColor(contexts.getResources().getColor(R.color.home_text_2));
		} else {//展示关注图标
			ivAttention.setImageDrawable(contexts.getResources().getDrawable(R.drawable.icon_add));
			tvAttention.setText("关注");
			tvAttention.setTextColor(contexts.getResources().getColor(R.color.home_text_1));
		}
		flightNo = (TextView) view.findViewById(R.id.flight_item_flightNo);
		flightNo.setText(rs.getFlightNo());

		flightStatusCn = (TextView) view.findViewById(R.id.flight_item_flightStatusCn);
		// The status can arrive as the literal text "null" as well as empty, and both are passed
		// to setTextColor as an empty string.
		if (rs.getFlightStatusCn().equals("") || rs.getFlightStatusCn().equals("null")) {//航班状态为空
			fds.setTextColor("", flightStatusCn, contexts);
		} else
			fds.setTextColor(rs.getFlightStatusCn(), flightStatusCn, contexts);
		setoffTimePlan = (TextView) view.findViewById(R.id.flight_item_setoffTimePlan);
		if (rs.getSetoffTimePlan().equals("") || rs.getSetoffTimePlan().equals("null")) {//起飞时间为空
			setoffTimePlan.setText("");
		} else
			setoffTimePlan.setText(fds.getTime(rs.getSetoffTimePlan()));
		arriTimePlan.setText(fds.getTime(rs.getArriTimePlan()));
		airlineName.setText(rs.getAirlineName());
		// Only a name containing the Baiyun marker has the terminal appended after setting the
		// trimmed airport name.
		if (rs.getAirportZH1().contains("白云"))// 判断是否为白云机场，是则截去机场，是则拼接航站楼
			airportZH1.setText(fds.getAirport(rs.getAirportZH1()) + rs.getTerminal());
		else
			airportZH1.setText(fds.getAirport(rs.getAirportZH1()));
		if (rs.getShareFlight() == null) {
			llStare.setVisibility(View.GONE);
		} else {
			String[] shareFlight = rs.getShareFlight();
			// Codeshare numbers are joined with a trailing space each, so ["CZ1","MU2"] shows as
			// "CZ1 MU2 ".
			String strshareFlights = "";
			for (int i = 0; i < shareFlight.length; i++) {
				strshareFlights += shareFlight[i] + " ";
			}
			tvStare.setText(strshareFlights);
			llStare.setVisibility(View.VISIBLE);
		}
		if (rs.getAirportZH2().contains("白云"))// 判断是否为白云机场，是则截去机场，是则拼接航站楼
			airportZH2.setText(fds.getAirport(rs.getAirportZH2()) + rs.getTerminal());
		else
			airportZH2.setText(fds.getAirport(rs.getAirportZH2()));
		// Reset per row so one row's logo URL cannot carry over to another. If no table entry
		// matches, or logoJson fails to parse, Glide is given null.
		imgURL = null;
		try {

			JSONArray jsonArray = new JSONArray(logoJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Every entry is checked without breaking, so when several names match, the last
				// one decides the URL.
				if (rs.getImgURL().equals(jsonObject.getString("name"))) {
					imgURL = "https://images.example/logo-image/" + jsonObject.getString("imageUrl");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Glide.with(contexts).load(imgURL).dontAnimate().into(logo);
		try {
			JSONObject RESPONSEJSON = new JSONObject(sp.getString("customListJSON", ""));
			int total = RESPONSEJSON.getInt("total");//关注客户总数
			// When total is 0 or the JSON fails to parse, the follow button keeps whatever text
			// the layout gives it.
			if (total > 0) {//关注客户列表大于0
				JSONArray lists = new JSONArray(RESPONSEJSON.getString("list"));
				boolean fn = false;
				for (int i = 0; i < lists.length(); i++) {
					JSONObject s = lists.getJSONObject(i);
					// NetUtil.getFlightNoCustom decides whether a saved entry matches this flight
					// by comparing the flight number and departure date.
					if (NetUtil.getFlightNoCustom(rs.getFlightNo(), rs.getDepDate(), s.getString("flightNo"), s.getLong("depDate"))) {
						fn = true;
					}
				}
				if (fn) {
					tvNewAttention.setText("取消关注");
				} else {
					tvNewAttention.setText("关注");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Shows the end-of-list marker only on the row whose position is one less than the size
		// captured at construction.
		if ((position + 1) == ListSise) {
			tvOver.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Looks up the views that getView fills without fetching them again itself, and must run on
	 * each newly inflated row first.
	 */
	private void init(View v) {
		arriTimePlan = (TextView) v.findViewById(R.id.flight_item_arriTimePlan);
		airlineName = (TextView) v.findViewById(R.id.flight_item_airlineName);
		airportZH1 = (TextView) v.findViewById(R.id.flight_item_airportZH1);
		tvStare = (TextView) v.findViewById(R.id.flight_item_stare);
		llStare = (LinearLayout) v.findViewById(R.id.flight_item_ll_stare);
		airportZH2 = (TextView) v.findViewById(R.id.flight_item_airportZH2);
		llAttention = (LinearLayout) v.findViewById(R.id.flight_item_ll_attention);
		tvNewAttention = (TextView) v.findViewById(R.id.flight_item_new_attention);
		logo = (ImageView) v.findViewById(R.id.flight_item_logo);
		tvOver = (TextView) v.findViewById(R.id.flight_item_tv_over);
	}

	/**
	 * Stores the single receiver for follow-button clicks. A later call replaces the earlier one.
	 */
	public void setOnItemClickListener(onItemBTNListener itemListener) {
		this.mOnItemBTNListener = itemListener;
	}

	public interface onItemBTNListener {
		public void onClick(int position);
	}
}
