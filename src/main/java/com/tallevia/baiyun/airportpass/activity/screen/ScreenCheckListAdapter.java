/*
 * Turns the user's check-in records into list rows showing date, airline and flight number, origin
 * and destination city, seat and flight state. The airline logo is found by matching the flight
 * number's first two characters against the "name" of each entry in the logoJson array. It is then
 * loaded by Glide from the logo base address plus that entry's "imageUrl". A boarding-pass link is
 * made visible for records flagged isShowBoardingPass. Tapping it passes the record's id and the
 * stored token to GoActivity.goBoardPassActivity.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.screen.MyCheckInListBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc Listview自定义的适配器
 */
public class ScreenCheckListAdapter extends ArrayAdapter {

    //数据源
    private List<MyCheckInListBean.DataBean> listBeans;
    private String token;
    private Context contexts;
    private final int resourceId;
    private TextView tvName;
    private TextView tvValue;
    private String logoJson;


    /**
     * 构造方法-依次是当前场景，Item布局，数据源，token，航司logo数据
     *
     * @param context
     * @param layout
     */
    public ScreenCheckListAdapter(@NonNull Context context, @LayoutRes int layout, List<MyCheckInListBean.DataBean> listBeanList, String token, String logoJson) {
        // Records are kept in listBeans and not passed to super, so getCount answers from
        // listBeans.
        super(context, layout);
        this.resourceId = layout;
        this.contexts = context;
        this.listBeans = listBeanList;
        this.token = token;
        this.logoJson = logoJson;
    }


    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        //自动生成item
        View rowView = LayoutInflater.from(getContext()).inflate(resourceId, null);
        //初始化ViewHolder ，对象实例化
        ViewHolder viewHolder = new ViewHolder(rowView);
        try {
            // logoJson is parsed again for each row. The loop does not stop at a match, so each
            // matching entry starts a load into the same ImageView, and because Glide replaces the
            // earlier request on a target, the last match shows. For flight "AB1234" the key is
            // "AB", which matches any entry whose name contains it.
            JSONArray jsonArray = new JSONArray(logoJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A flight number shorter than two characters throws
                // StringIndexOutOfBoundsException here, which the JSONException handler does not
                // catch.
                if (jsonObject.getString("name").contains(listBeans.get(position).getFlightNo().substring(0,2))) {
                    String imageUrl = "https://www.image-cdn.example/airline-logo/" + jsonObject.getString("imageUrl");
                    Glide.with(contexts).load(imageUrl)
                            .dontAnimate()
                            .into(viewHolder.imLogo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        viewHolder.tvDate.setText(listBeans.get(position).getFlightDate());
        viewHolder.tvFlightNo.setText(listBeans.get(position).getAirName() + " " +listBeans.get(position).getFlightNo());
        viewHolder.tvOrgCity.setText(listBeans.get(position).getOrgCity());
        viewHolder.tvDstCity.setText(listBeans.get(position).getDstCity());
        viewHolder.tvSeatNo.setText("座位号：" + listBeans.get(position).getSeatNo());
        viewHolder.tvState.setText(listBeans.get(position).getFlightState());
        if (listBeans.get(position).isShowBoardingPass()){
            viewHolder.tvBoardingPass.setVisibility(View.VISIBLE);
        }
        viewHolder.tvBoardingPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is looked up in listBeans when the link is tapped, so the id comes
                // from whatever record holds that index at that moment.
                GoActivity.goBoardPassActivity(contexts,listBeans.get(position).getId(),token);
            }
        });
        return rowView;
    }

    /**
     * 数据长度
     *
     * @return
     */
    @Override
    public int getCount() {
        return listBeans.size();
    }



    /**
     * Holds the row's views for this one call only; it is not stored as a tag.
     */
    class ViewHolder {
        TextView tvDate;
        ImageView imLogo;
        TextView tvFlightNo;
        TextView tvOrgCity;
        TextView tvDstCity;
        TextView tvSeatNo;
        TextView tvBoardingPass;
        TextView tvState;


        public ViewHolder(View view) {
            tvDate = (TextView) view.findViewById(R.id.sreen_check_list_item_tv_date);
            imLogo = (ImageView) view.findViewById(R.id.sreen_check_list_item_iv_logo);
            tvFlightNo = (TextView) view.findViewById(R.id.sreen_check_list_item_tv_flightno);
            tvOrgCity = (TextView) view.findViewById(R.id.sreen_check_list_item_tv_orgCity);
            tvDstCity = (TextView) view.findViewById(R.id.sreen_check_list_item_tv_dstCity);
            tvSeatNo = (TextView) view.findViewById(R.id.sreen_check_list_item_tv_seatNo);
            tvBoardingPass = (TextView) view.findViewById(R.id.sreen_check_list_item_tv_boardingPass);
            tvState = (TextView) view.findViewById(R.id.sreen_check_list_item_tv_state);
        }
    }
}
