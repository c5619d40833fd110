/*
 * Builds each row of the followed-flights list from an Attentions item: flight number, airline
 * name, cities, airports, scheduled departure and arrival times, and flight state. For the logo it
 * calls GetJson with the item's airline code and takes the second element of the result. That
 * element is matched against the "name" of each entry in a JSON array saved under "logoJson" in
 * the "userInfo" preferences. The matching entry's imageUrl is appended to a fixed image prefix
 * and loaded with Glide. Any failure in the lookup leaves the address empty.
 */
package com.tallevia.baiyun.airportpass.activity.flightSchedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.flightSchedule.Attentions;
import com.tallevia.baiyun.airportpass.util.GetJson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的关注航班自定义适配器
 */
public class AttentionAdapter extends ArrayAdapter {
    /**
     * Row layout id, inflated for every position.
     */
    private final int resourceId;
    /**
     * These view fields are overwritten on each getView call, so they only refer to the most
     * recently built row.
     */
    private TextView tv_arrAirport, tv_arrCity, tv_depAirport, tv_depScheduledDate, tv_flightState, tv_arrScheduledDate;
    private TextView tv_airlineChineseName, tv_depCity, tv_flightNo;
    private ImageView tv_Airporticon;
    private Context contexts;
    private SharedPreferences sp;

    public AttentionAdapter(Context context, int textViewResourceId, List<Attentions> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        contexts = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        //航班号
        tv_flightNo = (TextView) view.findViewById(R.id.attention_item_tv_flightno);
        //航司标识
        tv_Airporticon = (ImageView) view.findViewById(R.id.attention_item_img_flighticon);
        //航空公司名
        tv_airlineChineseName = (TextView) view.findViewById(R.id.attention_item_tv_airlineChineseName);
        //到达机场
        tv_arrAirport = (TextView) view.findViewById(R.id.attention_item_tv_arrAirport);
        //到达城市
        tv_arrCity = (TextView) view.findViewById(R.id.attention_item_tv_arrCity);
        //出发机场
        tv_depAirport = (TextView) view.findViewById(R.id.attention_item_tv_depAirport);
        //出发城市
        tv_depCity = (TextView) view.findViewById(R.id.attention_item_tv_depCity);
        //出发时间
        tv_depScheduledDate = (TextView) view.findViewById(R.id.attention_item_tv_depScheduledDate);
        //飞机状态
        tv_flightState = (TextView) view.findViewById(R.id.attention_item_tv_flightState);
        //到达时间
        tv_arrScheduledDate = (TextView) view.findViewById(R.id.attention_item_tv_arrScheduledDate);

        Attentions attentions = (Attentions) getItem(position);
        tv_flightNo.setText(attentions.getFlightNo());
        tv_airlineChineseName.setText(attentions.getAirlineChineseName());
        tv_arrCity.setText(attentions.getArrCity());
        tv_arrAirport.setText(attentions.getArrAirport());
        tv_depAirport.setText(attentions.getDepAirport());
        tv_depCity.setText(attentions.getDepCity());
        // Characters 11 to 15 are shown, which for text laid out as yyyy-MM-dd HH:mm:ss is the
        // HH:mm part. A string shorter than 16 characters throws here.
        tv_depScheduledDate.setText(attentions.getDepScheduledDate().substring(11, 16));
        tv_flightState.setText(attentions.getFlightState());
        tv_arrScheduledDate.setText(attentions.getArrScheduledDate().substring(11, 16));

        //航空公司logo
        sp = contexts.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // When nothing is stored, this default is an empty string.
        String logoJson = sp.getString("logoJson", "");
        String[] airline = null;
        GetJson getJson = new GetJson();
        airline = getJson.GetAirline(attentions.getAirlineCode(), contexts);
        String aname = "";
        sp = contexts.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        try {
            // An empty logoJson makes this constructor throw, and the catch swallows it, leaving
            // aname empty. The same happens if airline is null or has fewer than two elements.
            JSONArray jsonArray = new JSONArray(logoJson);
            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                JSONObject bundle = jsonArray.getJSONObject(i1);
                // There is no break, so when several entries share the name, the last one's
                // imageUrl is used.
                if (airline[1].equals(bundle.getString("name"))) {
                    String imgHttpUrl = "https://api.airport.example/image/";
                    aname = imgHttpUrl + bundle.getString("imageUrl");
                }
            }
        } catch (Exception e) {

        }

        // If aname is still empty, Glide has no valid address to fetch and the icon shows no logo.
        Glide.with(contexts).load(aname)
                .dontAnimate()
                .into(tv_Airporticon);
        return view;
    }
}
