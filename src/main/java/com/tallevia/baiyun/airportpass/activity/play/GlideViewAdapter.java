/*
 * Fills one merchant card per JSON array entry, with no cap on the count. Cells are reused through
 * a ViewHolder kept as the view tag. Each bind picks either the cover or the logo URL and loads it
 * through Glide with 50 px rounded corners. The entry's merchantName, closingTime and position
 * fill the three text views.
 */
package com.tallevia.baiyun.airportpass.activity.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tallevia.baiyun.airportpass.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GlideViewAdapter extends BaseAdapter {
    private Context context;
    private JSONArray jsonArray;

    public GlideViewAdapter(Context context,JSONArray jsonArray) {
        this.context = context;
        this.jsonArray=jsonArray;
    }

    class ViewHolder{
        ImageView iv;
        TextView nameTV;
        TextView timeTV;
        TextView locationTV;
    }


    @Override
    public int getCount() {
        // One cell per entry. A null array would throw here.
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.home_gv_item,null);
            viewHolder.iv=(ImageView)convertView.findViewById(R.id.home_gv_item_icon);
            viewHolder.nameTV=(TextView)convertView.findViewById(R.id.home_gv_item_text);
            viewHolder.timeTV=(TextView)convertView.findViewById(R.id.home_gv_item_time);
            viewHolder.locationTV=(TextView)convertView.findViewById(R.id.home_gv_item_location);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        try {
            JSONObject jsonObject=jsonArray.getJSONObject(position);
            //设置图片圆角角度
            String coverImg = jsonObject.optString("coverImg");
            String logoImg = jsonObject.optString("logoImg");
            // The logo is used only when the cover is empty and the logo is not. For example,
            // cover "" with a logo URL loads the logo, while both empty goes to the cover branch
            // and loads the empty string.
            if((coverImg == null || "".equalsIgnoreCase(coverImg)) && (logoImg != null && !"".equalsIgnoreCase(logoImg))){
                // FIT_CENTER keeps the logo's aspect ratio. The scale type is set on every bind
                // because recycled cells carry over the last one.
                viewHolder.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(context)
                        .load(logoImg)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(50)))
                        .dontAnimate()
                        .error(R.mipmap.icon_img_default)
                        .into(viewHolder.iv);
            }else{
                // FIT_XY stretches the cover to fill the cell, ignoring its aspect ratio.
                viewHolder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(context)
                        .load(coverImg)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(50)))
                        .dontAnimate()
                        .error(R.mipmap.icon_img_default)
                        .into(viewHolder.iv);
            }
            // getString throws on a missing key, which skips the following fields and leaves a
            // recycled cell's old text in them.
            viewHolder.nameTV.setText(jsonObject.getString("merchantName"));
            viewHolder.timeTV.setText(jsonObject.getString("closingTime"));
            viewHolder.locationTV.setText(jsonObject.getString("position"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
