/*
 * Lists the baggage numbers of one report, each row showing a numbered label and the number
 * itself; updateData replaces the whole list and redraws it.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevia.baiyun.airportpass.R;

import java.util.ArrayList;
import java.util.List;

public class BagManagerReportNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> dataList = new ArrayList<>();

    public BagManagerReportNumberAdapter(Context context) {
        this.context = context;
    }


    /**
     * The entries are copied, so later changes to the caller's list do not show until the next
     * call.
     */
    public void updateData(List<String> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.bag_manager_report_item_number, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type is returned.
        return 0;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (null != dataList && dataList.size() > 0) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            String number = dataList.get(position);
            // Labels are 1-based: position 0 shows the fixed prefix followed by 1, and position 2
            // shows it followed by 3.
            itemViewHolder.tvLabel.setText("行李编号" + (position + 1 ));
            itemViewHolder.tvValue.setText(number);
        }

    }

    @Override
    public int getItemCount() {
        // There is no footer here, so the count equals the number of entries given.
        return dataList.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvLabel;
        private TextView tvValue;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.bmri_number_label);
            tvValue = itemView.findViewById(R.id.bmri_number);
        }
    }
}
