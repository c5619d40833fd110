/*
 * Shows the user's selected specs as rows, each with name, count, price and struck-through fixed
 * price, plus add and remove buttons. getView binds a row from the specs list and greys the add
 * button once the count reaches inventory. Each click asks RightAdapterCallback to change the
 * count, updates the row's count text, then redraws every row from the list. update swaps in a new
 * list. The selectedSpecs field is shared by all rows and all click listeners, so it always points
 * at whichever row was bound or clicked last.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.play.SelectedSpecs;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElemeSelectedAdapter extends ArrayAdapter {
    private SelectedSpecs selectedSpecs;
    private TextView tvName, tvValue;
    private List<SelectedSpecs> specs;
    private final int resourceId;
    private RightAdapterCallback mCallback;
    private Context contexts;
    /**
     * The list is kept here and not passed to the superclass, so getCount reads specs directly and
     * the ArrayAdapter's own storage stays empty.
     */
    public ElemeSelectedAdapter(Context context, int textViewResourceId, List<SelectedSpecs> specs, RightAdapterCallback mCallback) {
        super(context, textViewResourceId);
        this.resourceId = textViewResourceId;
        this.contexts = context;
        this.specs = specs;
        this.mCallback = mCallback;
    }

    @Override
    public int getCount() {
        return specs.size();
    }

    class ViewHolder {
        TextView tvProductName;
        TextView tvProductNameTips;
        TextView tvNum;
        TextView tvPrice;
        TextView tvFixPrice;
        Button btnAdd;
        Button btnRemove;

        public ViewHolder(View view) {
            tvProductName = view.findViewById(R.id.eleme_selected_item_tv_productName);
            tvProductNameTips = view.findViewById(R.id.eleme_selected_item_tv_productName_tips);
            tvNum = view.findViewById(R.id.eleme_selected_item_tv_nums);
            tvPrice = view.findViewById(R.id.eleme_selected_item_tv_price);
            tvFixPrice = view.findViewById(R.id.eleme_selected_item_tv_fixprice);
            btnAdd = view.findViewById(R.id.eleme_selected_item_btn_add);
            btnRemove = view.findViewById(R.id.eleme_selected_item_btn_remove);
        }
    }

    /**
     * Replaces the list reference and redraws the rows. The new list also becomes the one that
     * existing click listeners read by position.
     */
    public void update(List<SelectedSpecs> sxs){
        this.specs = sxs;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row reuses its ViewHolder from the tag, so every view state must be set again
        // on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        selectedSpecs = specs.get(position);
        final int _kucun = selectedSpecs.getInventory();
        final int _num = selectedSpecs.getNum();
        // For example, with inventory 5 and num 5 the add button turns grey. With num 4 it stays
        // green.
        if (_num>=_kucun){
            holder.btnAdd.setBackgroundResource( R.drawable.bg_radius4_gray);
        } else {
            holder.btnAdd.setBackgroundResource(R.drawable.bg_radius_green_1);
        }
        holder.tvProductName.setText(selectedSpecs.getProductName());
        holder.tvNum.setText(_num + "");
        holder.tvPrice.setText("¥"+getPrice(selectedSpecs.getPrice()+""));
        holder.tvFixPrice.setText("¥"+getPrice(selectedSpecs.getFixPrice()+""));
        // The strike flag is ORed in so the paint's other flags are kept.
        holder.tvFixPrice.getPaint().setFlags(holder.tvFixPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.btnRemove.setVisibility(View.VISIBLE);
        // The tip shows the value of the first key in the productSpecs JSON object. Iteration
        // order comes from the parsed Map.
        if (selectedSpecs.isSelected()) {
            Map map = JSONObject.toJavaObject((JSON) JSON.parse(selectedSpecs.getProductSpecs()), Map.class);
            Iterator it = map.keySet().iterator();
            if (it.hasNext()) {
                String key = (String) it.next();
                holder.tvProductNameTips.setVisibility(View.VISIBLE);
                holder.tvProductNameTips.setText((CharSequence) map.get(key));
            }
        }else{
            holder.tvProductNameTips.setVisibility(View.GONE);
        }

        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            // Each listener has its own counter, starting at the count that was bound. Rebinding
            // the row makes a new listener and resets the counter.
            int numPlus = _num;

            @Override
            public void onClick(View v) {
                try {
                    // These checks use the inventory and count captured at bind time, not the
                    // current list values.
                    if (_num >= _kucun)
                        return;
                    if (!NetUtil.isNetworkAvailable(contexts))
                        return;
                    selectedSpecs = specs.get(position);
                    int _kucun = selectedSpecs.getInventory();

                    if (numPlus >= _kucun) {
                        holder.btnAdd.setBackgroundResource(R.drawable.bg_radius4_gray);
                    } else {
                        // A result of -1 from the callback cancels the click, so the displayed
                        // count stays the same.
                        int result=mCallback.onClickNumButton(selectedSpecs.getListI(), selectedSpecs.getId(), true);
                        if (-1==result){
                            return;
                        }
                        numPlus = numPlus + 1;
                        holder.tvNum.setText(numPlus + "");
                        holder.btnRemove.setVisibility(View.VISIBLE);
                        // Redrawing rebinds every row from the list, which replaces the count text
                        // set above with the model's num.
                        ElemeSelectedAdapter.this.notifyDataSetChanged();
                    }
                    Log.e("setListIs",""+selectedSpecs.getListI());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            int numPlus = _num;

            @Override
            public void onClick(View v) {
                try {
                    if (!NetUtil.isNetworkAvailable(contexts))
                        return;
                    selectedSpecs = specs.get(position);
                    int _kucun = selectedSpecs.getInventory();

                    // The callback is only asked when the model's count is above zero. Otherwise
                    // numPlus is left unchanged.
                    if (selectedSpecs.getNum() > 0) {
                        int result = mCallback.onClickNumButton(selectedSpecs.getListI(), selectedSpecs.getId(), false);
                        if (-1==result){
                            return;
                        }
                        numPlus = numPlus - 1;
                        holder.tvNum.setText(numPlus + "");
                    }
                    // Turns the add button green again once the local count drops below inventory.
                    if (numPlus < _kucun) {
                        holder.btnAdd.setBackgroundResource(R.drawable.bg_radius_green_1);
                    }

                    ElemeSelectedAdapter.this.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return convertView;
    }


    /**
     * Drops a trailing ".0" from the string, so "12.0" becomes "12". A value like "12.5" is
     * returned unchanged, and null is passed back as null.
     */
    private String getPrice(String p){
        if (p!=null) {
            if (p.endsWith(".0"))
                return p.replace(".0","");
            else if (p.endsWith(".00"))
                return p.replace(".00","");
            else
                return p;
        }else
            return p;
    }
}
