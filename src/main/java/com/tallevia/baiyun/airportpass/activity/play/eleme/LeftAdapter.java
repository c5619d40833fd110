package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;

import java.util.List;

/**
 * Adapter for the left-hand category list of the merchant page. Each row shows one Model's
 * category name and, when above zero, the number of items chosen in it.
 * <p>
 * The name TextView of each row carries its position as an Integer tag, so callers can find a
 * row's text with ListView.findViewWithTag(position). The selected row is drawn red on white,
 * the others black on grey.
 */
public class LeftAdapter extends BaseAdapter {
    private List<Model> mData;
    private LayoutInflater mInflater;
    private int selectedPosition = 0;

    /**
     * The list is kept by reference, so categories the caller adds later show up after
     * notifyDataSetChanged.
     */
    public LeftAdapter(Context context, List<Model> data) {
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Marks the row at position as selected and redraws the list.
     */
    public void updateSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Replaces the category at index and redraws the list; index must be inside the list.
     */
    public void update(int index, Model model) {
        mData.set(index, model);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.eleme_left_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Model model = mData.get(position);
        holder.name.setText(model.getcName());
        // A recycled row gets the tag of the position it now shows.
        holder.name.setTag(Integer.valueOf(position));

        int badge = model.getBadge();
        if (badge > 0) {
            holder.badge.setText(String.valueOf(badge));
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        if (position == selectedPosition) {
            holder.name.setTextColor(Color.RED);
            convertView.setBackgroundColor(Color.WHITE);
        } else {
            holder.name.setTextColor(Color.BLACK);
            convertView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView badge;

        ViewHolder(View view) {
            name = view.findViewById(R.id.eleme_left_item_name);
            badge = view.findViewById(R.id.eleme_left_item_badge);
        }
    }
}
