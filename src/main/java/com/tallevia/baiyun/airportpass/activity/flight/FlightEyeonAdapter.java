/*
 * Shows followed flights, one row per FlightEyesonBean, and forwards presses on each row's cancel
 * control to the DeleteItemBtnClickListener given at construction, along with the row position.
 * getView recycles rows through an EyesonViewHolder tag and fills in the times, airports,
 * shortened airline name, flight number, date with weekday, status and any shared flight number.
 * It then looks up a logo URL from the first two characters of the flight number through GetJson
 * and loads it with Glide.
 */
package com.tallevia.baiyun.airportpass.activity.flight;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.flight.FlightEyesonBean;
import com.tallevia.baiyun.airportpass.util.FlightDataSubstring;
import com.tallevia.baiyun.airportpass.util.GetJson;

import java.util.List;

public class FlightEyeonAdapter extends BaseAdapter {
    private Context context;
    private List<FlightEyesonBean> dataList = null;
    /**
     * The click handler calls this without a null check, so it must be non-null before any cancel
     * control is pressed.
     */
    private DeleteItemBtnClickListener deleteItemBtnClickListener = null;
    private FlightDataSubstring dataSubstring = new FlightDataSubstring();
    private SharedPreferences sp;

    public FlightEyeonAdapter(Context context, List<FlightEyesonBean> dataList,
                              DeleteItemBtnClickListener deleteItemBtnClickListener) {
        this.context = context;
        this.dataList = dataList;
        this.deleteItemBtnClickListener = deleteItemBtnClickListener;
        sp = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EyesonViewHolder holder;
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.flight_item_eyeson, null);
            holder = new EyesonViewHolder();
            holder.depTimeView = (TextView) convertView.findViewById(R.id.ff_flt_eye_item_depTime);
            holder.depAirportView = (TextView) convertView.findViewById(R.id.ff_flt_eye_item_depAirport);
            holder.desTimeView = (TextView) convertView.findViewById(R.id.ff_flt_eye_item_desTime);
            holder.desAirportView = (TextView) convertView.findViewById(R.id.ff_flt_eye_item_desAirport);
            holder.airlineView = (TextView) convertView.findViewById(R.id.ff_flt_eye_item_airline);
            holder.fltView = (TextView) convertView.findViewById(R.id.ff_flt_eye_item_flt);
            holder.weekView = (TextView) convertView.findViewById(R.id.ff_flt_eye_item_date_and_week);
            holder.cancelEye = (TextView) convertView.findViewById(R.id.ff_flt_eye_item_cancel);
            holder.statusView = (TextView) convertView.findViewById(R.id.ff_flt_eye_item_status);
            holder.logoView = (ImageView) convertView.findViewById(R.id.ff_flt_eye_item_airline_logo);
            holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.ff_flt_eye_item_share_layout);
            holder.shareFltView = (TextView) convertView.findViewById(R.id.ff_flt_eye_item_share_flt);
            convertView.setTag(holder);
        }else{
            holder = (EyesonViewHolder) convertView.getTag();
        }
        // Reads through getItem, which returns Object, so the result is cast back to the bean
        // type.
        FlightEyesonBean eyesonBean = (FlightEyesonBean)getItem(position);
        holder.depTimeView.setText(eyesonBean.getDepTime());
        holder.depAirportView.setText(eyesonBean.getDepAirport());
        holder.desTimeView.setText(eyesonBean.getDesTime());
        holder.desAirportView.setText(eyesonBean.getDesAirport());
        // The null check guards contains(); when the airline name holds the suffix 股份有限公司 it is
        // removed, otherwise the name is shown unchanged.
        if (null != eyesonBean.getAirline() && eyesonBean.getAirline().contains("股份有限公司")){
            holder.airlineView.setText(eyesonBean.getAirline().replace("股份有限公司",""));
        } else {
            holder.airlineView.setText(eyesonBean.getAirline());
        }
        holder.fltView.setText(eyesonBean.getFlt());
        // Date and weekday are joined with no separator, and a null part would be printed as the
        // text "null" by string concatenation.
        holder.weekView.setText(eyesonBean.getDepDate()+eyesonBean.getDepWeek());
        // Unlike FlightAdapter, every row goes through setTextColor here, and no fallback color
        // argument is passed.
        dataSubstring.setTextColor(eyesonBean.getStatus(), holder.statusView, context);
        // Only a flag of exactly 1 shows the shared flight number; INVISIBLE rather than GONE
        // keeps the layout's space in the row.
        if(1 == eyesonBean.getShareFlag()){
            holder.shareLayout.setVisibility(View.VISIBLE);
            holder.shareFltView.setText(eyesonBean.getShareFlt());
        }else{
            holder.shareLayout.setVisibility(View.INVISIBLE);
        }
        // A new listener is attached on each bind, so a recycled row reports its current position
        // rather than the one it was first built for; position is final so the anonymous class can
        // capture it.
        holder.cancelEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItemBtnClickListener.onDeleteBtnClick(v, position);
            }
        });
        // A new GetJson is created on every bind. substring(0,2) throws if the flight number is
        // null or shorter than two characters, and the second element of the array from GetAirline
        // is what getLogoUrl receives.
        GetJson json = new GetJson();
        String[] airMsg = json.GetAirline(eyesonBean.getFlt().substring(0,2),context);
        String logoUrl = json.getLogoUrl(airMsg[1],context);
        // dontAnimate() turns off Glide's transition, and loading into the holder's view lets
        // Glide replace an earlier request still pending on that recycled view.
        Glide.with(context).load(logoUrl).dontAnimate().into(holder.logoView);

        return convertView;
    }

    class EyesonViewHolder {
        TextView depTimeView,depAirportView,desTimeView,desAirportView,airlineView,fltView,weekView,cancelEye,statusView;
        ImageView logoView;
        LinearLayout shareLayout;
        TextView shareFltView;
    }

    /**
     * Implemented by the caller; the adapter never removes an item from dataList itself, so any
     * change to the list happens outside this class.
     */
    public interface DeleteItemBtnClickListener {
        public void onDeleteBtnClick(View view, int position);
    }
}
