/*
 * Backs the right-hand product list under sticky section headers. Each row shows one SubModel's
 * name, image, current and original price, remark and count. Rows are grouped under headers by
 * category id. The add and remove buttons hand the quantity change to RightAdapterCallback, and
 * the int it returns decides whether the remove button stays visible. A tap on the specification
 * label goes to ElemeMain.ShowAdd. The backing list is kept by reference, and update() replaces
 * one element and then redraws.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RightAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Stored as given, not copied, so update() writes into the same list object the constructor
     * received.
     */
    private List<Model.SubModel> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private RightAdapterCallback mCallback;


    public RightAdapter(@NonNull Context mContext, @NonNull List<Model.SubModel> mData, @NonNull RightAdapterCallback eCallback) {
        this.mContext = mContext;
        this.mData = mData;
        this.mCallback = eCallback;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * List.set rules apply: an index outside 0..size-1 throws, and nothing is added or removed, so
     * getCount() is unchanged.
     */
    public void update(int index, Model.SubModel subModel) {
        mData.set(index, subModel);
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.eleme_right_header, null);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text comes from the row at this position, so every row in a group should
        // carry the same category name.
        holder.title.setText(mData.get(position).getcName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The sticky-header list starts a new header whenever this id differs from the previous
        // row's id. For example, cIds 1,1,2 give two headers, and 1,2,1 give three, so rows of one
        // category must be contiguous.
        return mData.get(position).getcId();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across update() or reordering.
        return position;
    }


    class HeaderViewHolder {
        TextView title;

        public HeaderViewHolder(View view) {
            title = view.findViewById(R.id.eleme_header_title);
        }
    }

    class ViewHolder {
        TextView name;
        Button add;
        TextView remove;
        TextView num;
        TextView tvPrice;
        TextView tvFix;
        TextView tvRemark;
        ImageView product;
        LinearLayout lvAdd;
        TextView tvSpecification;


        public ViewHolder(View view) {
            name = view.findViewById(R.id.eleme_name);
            add = view.findViewById(R.id.eleme_add);
            remove = view.findViewById(R.id.eleme_remove);
            num = view.findViewById(R.id.eleme_num);
            tvFix = view.findViewById(R.id.eleme_tv_fix);
            tvPrice = view.findViewById(R.id.eleme_tv_price);
            tvRemark = view.findViewById(R.id.eleme_tv_remark);
            product = view.findViewById(R.id.eleme_iv_product);
            lvAdd = view.findViewById(R.id.eleme_right_lv_add);
            tvSpecification = view.findViewById(R.id.eleme_right_tv_specification);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated once and its holder is kept in the tag, and recycled rows
            // reuse that holder. Every view state below is therefore set on each bind, so a
            // previous product's state does not carry over.
            convertView = mInflater.inflate(R.layout.eleme_right_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Model.SubModel subModel = mData.get(position);
        holder.name.setText(subModel.getName());

        //加载商品图片
        Glide.with(convertView).load(subModel.getImgUrls()).dontAnimate().into(holder.product);

        //是否显示规格选择
        try {
            // A specs array with more than one entry (for example length 2) hides the add/remove
            // group and shows the specification chooser. Length 0 or 1 shows the add/remove group
            // instead.
            JSONArray jsonArray = new JSONArray(subModel.getSpecs());
            if (jsonArray.length() > 1) {
                holder.lvAdd.setVisibility(View.GONE);
                holder.tvSpecification.setVisibility(View.VISIBLE);
            } else {
                holder.lvAdd.setVisibility(View.VISIBLE);
                holder.tvSpecification.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // On a parse failure neither visibility is set, so the row keeps whatever the layout
            // or the recycled row had.
            e.printStackTrace();
        }
        //显示商品购买数量
        if (subModel.getNum() == 0){
            holder.remove.setVisibility(View.GONE);
        } else {
            holder.remove.setVisibility(View.VISIBLE);
        }
        holder.num.setText(String.valueOf(subModel.getNum()));
        holder.tvRemark.setText(subModel.getRemark());
        holder.tvPrice.setText("" + subModel.getPrice());  //现价
        holder.tvFix.setText("¥" + subModel.getFixPrice());  //原价
        // Strike-through is added to the paint's existing flags on the original-price text.
        holder.tvFix.getPaint().setFlags(holder.tvFix.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  //添加删除线

        final ViewHolder finalHolder = holder;
        // Listeners are set again on every bind and replace the old ones, so a recycled row always
        // acts on its current position. The callback's return is treated as the resulting count: 0
        // or less hides remove, anything else shows it.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback.onClickNumButton(position, true) <= 0) {
                    //当购买的某种商品数量为0时，不显示移出按钮
                    finalHolder.remove.setVisibility(View.GONE);
                } else {
                    finalHolder.remove.setVisibility(View.VISIBLE);
                }
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read from the SubModel captured when the row was bound, so a 0
                // there makes the tap do nothing and the callback is not called.
                if (subModel.getNum() > 0) {
                    if (mCallback.onClickNumButton(position, false) <= 0) {
                        finalHolder.remove.setVisibility(View.GONE);
                    } else {
                        finalHolder.remove.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        holder.tvSpecification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed; what the chooser does with it is up to ElemeMain.
                ElemeMain.ShowAdd(position);
            }
        });
        return convertView;
    }
}
