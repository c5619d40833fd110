/*
 * Renders up to four merchant cards from a JSON array. Each card shows a cover image loaded
 * through Glide plus the entry's name, closing time and position text. getView reuses a recycled
 * cell through a ViewHolder kept as the view's tag, or builds a new one, then reads the entry at
 * that position and fills the holder's views. A static helper separately builds a rounded-corner
 * copy of a bitmap by drawing a rounded mask and compositing the source into it.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input, so its alpha channel can hold
     * transparent corners. The input bitmap is only read.
     */
    public static Bitmap makeRoundCorner(Bitmap bitmap,int cornerRadius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so everything outside the rounded shape stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The mask must be drawn before the xfermode is set: SRC_IN keeps source pixels only where
        // this shape already has alpha. The grey colour itself never shows, because SRC_IN takes
        // the source's colour.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, each bitmap pixel is kept only inside the rounded rectangle, so the corners
        // outside the radius come out transparent.
        canvas.drawBitmap(bitmap,rect,rect,paint);
        return output;
    }

    @Override
    public int getCount() {
        // The grid shows at most four cells, one for each entry in jsonArray.
        return Math.min(4, jsonArray.length());
    }

    /**
     * Returns the position index itself, not the JSON entry, and getItemId gives every row id 0.
     */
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
            // Inflating with a null parent means the item root's own layout params are not applied
            // against the grid.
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
            // getJSONObject and getString throw if the entry is not an object or a key is missing.
            // The catch then skips the remaining fields, so a recycled cell keeps its previous
            // text in them.
            JSONObject jsonObject=jsonArray.getJSONObject(position);

            Glide.with(context)
                    .load(jsonObject.getString("coverImg"))
                    .dontAnimate()
                    .error(R.mipmap.icon_img_default)
                    .into(viewHolder.iv);
            viewHolder.nameTV.setText(jsonObject.getString("merchantName"));
            viewHolder.timeTV.setText(jsonObject.getString("closingTime"));
            viewHolder.locationTV.setText(jsonObject.getString("position"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
