/*
 * RecyclerView adapter for a product list grouped by category, where each row shows name, image,
 * current and struck-through fixed price, remark and a quantity stepper. Quantity changes go
 * through RightAdapterCallback: the add and remove buttons call onClickNumButton and then redraw
 * from the shared SubModel, while products with several specs show a specification button that
 * calls showAdd instead. Stock is read from the first entry of the product's specs JSON; it grays
 * the add button at the limit or replaces the stepper with an out-of-stock label. Rows can be
 * replaced by position or by product id through the update methods.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.play.SelectedSpecs;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    /**
     * The caller's list, used and changed in place; the click handlers read the count back from
     * these same SubModel objects after each callback.
     */
    private List<Model.SubModel> mData;
    private RightAdapterCallback mCallback;
    private Context context;

    public RecyclerAdapter(Context context, List<Model.SubModel> mData, RightAdapterCallback callback) {
        this.context = context;
        this.mData = mData;
        this.mCallback = callback;
    }


    /**
     * Replaces one entry and rebinds the whole list.
     */
    public void update(int position, Model.SubModel data) {
        mData.set(position, data);
        notifyDataSetChanged();
    }

    public void update(Model.SubModel data) {
        // Replaces every entry whose product id equals that of data, so duplicates all change;
        // with no match the list stays as it is but is still refreshed.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getProductId().equals(data.getProductId())) {
                mData.set(i, data);
            }
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eleme_right_item_new, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapter.ViewHolder holder, int position) {
        // The listeners built below capture this position and this SubModel as of bind time.
        final int pos = position;

        final Model.SubModel subModel = mData.get(position);

        holder.tv_right.setText(mData.get(position).getcName());
        // The category title shows only on the first of a run of rows with the same cName; e.g.
        // cNames A, A, B show A, empty, B.
        if (position != 0) {
            if (TextUtils.equals(mData.get(position).getcName(), mData.get(position - 1).getcName())) {
                holder.tv_right.setText("");
            }
        }


        holder.name.setText(subModel.getName());
        Glide.with(holder.itemView).load(subModel.getImgUrls()).dontAnimate().into(holder.product);// 加载id商品图片

        try {
            JSONArray jsonArray = new JSONArray(subModel.getSpecs());
            // More than one spec hides the stepper and shows the specification button; one or zero
            // keeps the stepper. If specs is not a JSON array, the exception is logged and both
            // views keep the visibility the recycled holder already had.
            if (jsonArray.length() > 1) {
                holder.lvAdd.setVisibility(View.GONE);
                holder.tvSpecification.setVisibility(View.VISIBLE);
            } else {
                holder.lvAdd.setVisibility(View.VISIBLE);
                holder.tvSpecification.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Restores the layout's size in pixels, because the out-of-stock branch below shrinks this
        // view to 11sp and a recycled holder would keep that size.
        holder.num.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.numTextSize);
        if (subModel.getNum() == 0) {
            holder.remove.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the count's space in the layout.
            holder.num.setVisibility(View.INVISIBLE);
        } else {
            holder.num.setVisibility(View.VISIBLE);
            holder.remove.setVisibility(View.VISIBLE);
            holder.num.setText(String.valueOf(subModel.getNum()));
        }

        //选中的备注
        holder.tvRemark.setText(subModel.getRemark());
        // getPrice drops a trailing ".0" or ".00", so 12.0 shows as 12 while 12.5 is unchanged.
        holder.tvPrice.setText(getPrice("" + subModel.getPrice()));
        holder.tvFix.setText("¥" + getPrice("" + subModel.getFixPrice()));
        // Adds strike-through to the existing paint flags instead of replacing them.
        holder.tvFix.getPaint().setFlags(holder.tvFix.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        final List<SelectedSpecs> specs = JSONObject.parseArray(subModel.getSpecs(), SelectedSpecs.class);
        // Only the first spec's inventory is checked. With none left, the count slot shows the
        // out-of-stock text, both buttons hide, and no add listener is set.
        if (specs.get(0).getInventory() == 0) {
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText("无库存");
            holder.num.setTextSize(11);
            holder.remove.setVisibility(View.GONE);
            holder.add.setVisibility(View.GONE);
        } else {
            holder.add.setVisibility(View.VISIBLE);
            holder.add.setBackgroundResource(R.drawable.bg_radius_green_1);
            // Gray once the count reaches stock, e.g. inventory 3 and num 3.
            if(specs.get(0).getInventory()<=subModel.getNum()){
                holder.add.setBackgroundResource(R.drawable.bg_radius4_gray);
            }
            holder.add.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // With no network the tap does nothing.
                                if (!NetUtil.isNetworkAvailable(context)) {
                                    return;
                                }
                                if (specs.get(0).getInventory()<=subModel.getNum()){
                                    holder.add.setBackgroundResource(R.drawable.bg_radius4_gray);
                                }
                                // Specs are parsed again here instead of reusing the list from
                                // bind time.
                                List<SelectedSpecs> specs2 = JSONObject.parseArray(subModel.getSpecs(), SelectedSpecs.class);
                                if (specs2.get(0).getInventory()<=subModel.getNum()){
                                    holder.add.setBackgroundResource(R.drawable.bg_radius4_gray);
                                    return;
                                }else {
                                    holder.add.setBackgroundResource(R.drawable.bg_radius_green_1);
                                }
                                // The callback returns -1 when it fails, leaving the row as it is;
                                // otherwise the lines below read the count back from subModel.
                                if (-1 == mCallback.onClickNumButton(pos, true)) {
                                    return;
                                }
                                holder.num.setText(String.valueOf(subModel.getNum()));
                                if (subModel.getNum() <= 0) {
                                    holder.remove.setVisibility(View.GONE);
                                    holder.num.setVisibility(View.INVISIBLE);
                                } else {
                                    holder.remove.setVisibility(View.VISIBLE);
                                    holder.num.setVisibility(View.VISIBLE);
                                }
                                // Rechecks the limit after the change; e.g. inventory 3 and a
                                // count going from 2 to 3 grays the button.
                                if (specs2.get(0).getInventory()<=subModel.getNum()){
                                    holder.add.setBackgroundResource(R.drawable.bg_radius4_gray);
                                }else {
                                    holder.add.setBackgroundResource(R.drawable.bg_radius_green_1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
        }

        holder.remove.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!NetUtil.isNetworkAvailable(context)) {
                                return;
                            }
                            // Nothing happens at a count of 0. The add button turns green before
                            // the callback, since one fewer item is below the limit, and stays
                            // green even if the callback returns -1.
                            if (subModel.getNum() > 0) {
                                holder.add.setBackgroundResource(R.drawable.bg_radius_green_1);
                                try {
                                    int i = mCallback.onClickNumButton(pos, false);
                                    if (-1 == i) {
                                        return;
                                    }
                                    // After a successful decrement the add button is shown again.
                                    holder.add.setVisibility(View.VISIBLE);
                                    holder.num.setText(String.valueOf(subModel.getNum()));
                                    if (subModel.getNum() <= 0) {
                                        holder.remove.setVisibility(View.GONE);
                                        holder.num.setVisibility(View.INVISIBLE);
                                    } else {
                                        holder.remove.setVisibility(View.VISIBLE);
                                        holder.num.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        holder.tvSpecification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetworkAvailable(context)) {
                    return;
                }
                // Products with several specs are chosen through showAdd instead of the stepper.
                mCallback.showAdd(pos);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_right;
        TextView name;
        Button add;
        TextView remove;
        TextView num;
        TextView tvFix;
        TextView tvPrice;
        TextView tvRemark;
        ImageView product;
        LinearLayout lvAdd;
        TextView tvSpecification;
        LinearLayout itemLayout;
        float numTextSize;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_right = (TextView) itemView.findViewById(R.id.tv_right);
            name = (TextView) itemView.findViewById(R.id.eleme_name);
            add = (Button) itemView.findViewById(R.id.eleme_add);
            remove = (TextView) itemView.findViewById(R.id.eleme_remove);
            num = (TextView) itemView.findViewById(R.id.eleme_num);
            // Saved in pixels from the inflated layout so onBindViewHolder can undo the
            // out-of-stock size.
            numTextSize = num.getTextSize();
            tvFix = (TextView) itemView.findViewById(R.id.eleme_tv_fix);
            tvPrice = (TextView) itemView.findViewById(R.id.eleme_tv_price);
            tvRemark = (TextView) itemView.findViewById(R.id.eleme_tv_remark);
            product = (ImageView) itemView.findViewById(R.id.eleme_iv_product);
            lvAdd = (LinearLayout) itemView.findViewById(R.id.eleme_right_lv_add);
            tvSpecification = (TextView) itemView.findViewById(R.id.eleme_right_tv_specification);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.eleme_right_item_layout);
        }

    }

    /**
     * Strips one trailing zero suffix: "12.0" and "12.00" give "12", "12.5" is returned as it is,
     * and null passes through.
     */
    private String getPrice(String price) {
        if (price != null) {
            if (price.endsWith(".0")) {
                price = price.replace(".0", "");
            } else if (price.endsWith(".00")) {
                price = price.replace(".00", "");
            }
        }
        return price;
    }
}
