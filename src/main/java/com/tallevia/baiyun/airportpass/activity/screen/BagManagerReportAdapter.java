/*
 * Shows baggage report cards followed by one footer row. getItemCount adds one to the record
 * count, and getItemViewType marks the last position as the footer, so view creation and binding
 * choose a card or the footer by that type. The footer shows its loading state until updateData
 * first runs, then switches to the end marker. Each card fills its text fields from a
 * BagManagerReportBean and lists the report's baggage numbers in a nested list.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.screen.BagManagerReportBean;

import java.util.ArrayList;
import java.util.List;

public class BagManagerReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_ITEM = 1;//普通Item View
    private final int TYPE_FOOTER = 2;//底部FootView
    private Context context;
    private List<BagManagerReportBean> dataList = new ArrayList<>();
    /**
     * Starts true so the footer shows progress before the first reply; updateData sets it to
     * false, and nothing here sets it back.
     */
    private boolean isDataLoading = true;

    public BagManagerReportAdapter(Context context) {
        this.context = context;
    }


    /**
     * Copies the given entries into the adapter's own list, so the caller may clear its list
     * afterwards without emptying this view; an empty list leaves only the footer.
     */
    public void updateData(List<BagManagerReportBean> dataList) {
        BagManagerReportBean initData = new BagManagerReportBean();
        this.dataList.clear();
        this.dataList.addAll(dataList);
        isDataLoading = false;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (TYPE_ITEM == viewType) {
            itemView = LayoutInflater.from(context).inflate(R.layout.bag_manager_report_item, parent, false);
            return new ItemViewHolder(itemView);
        }
        itemView = LayoutInflater.from(context).inflate(R.layout.common_list_footer, parent, false);
        return new FootViewHolder(itemView);
    }


    @Override
    public int getItemViewType(int position) {
        int totalCount = getItemCount();
        // The last position is always the footer: with 3 records the count is 4, positions 0 to 2
        // are cards and 3 is the footer; with no records, position 0 is the footer.
        if (position + 1 == totalCount) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            if (null != dataList && dataList.size() > 0) {
                // Card positions are always below dataList.size(), since only the final position
                // is the footer, so this lookup stays in range.
                BagManagerReportBean bean = dataList.get(position);
                itemViewHolder.tvAirline.setText(bean.getAirlineName());
                itemViewHolder.tvFlt.setText(bean.getFlt());
                // Only status 1 gets the gray background; status 0 and every other value get
                // orange.
                if (bean.getStatusCode() != 1) {
                    itemViewHolder.llStatus.setBackgroundResource(R.drawable.bg_orange_lefttopbottom_radius8);
                } else {
                    itemViewHolder.llStatus.setBackgroundResource(R.drawable.bg_gray_lefttopbottom_radius8);
                }
                itemViewHolder.tvStatus.setText(bean.getStatus());
                itemViewHolder.tvDepDate.setText(bean.getDepDate());
                itemViewHolder.tvPassengerName.setText(bean.getPassengerName());
                itemViewHolder.tvType.setText(bean.getType());
                itemViewHolder.tvProcessStatus.setText(bean.getProcessStatus());
                itemViewHolder.tvTerminal.setText(bean.getTerminal());
                itemViewHolder.tvProblemDesc.setText(bean.getProblemDesc());

                // A fresh layout manager and number adapter are set on each bind, so a recycled
                // card never keeps the previous record's numbers.
                BagManagerReportNumberAdapter bagManagerReportNumberAdapter = new BagManagerReportNumberAdapter(context);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                itemViewHolder.rvNumber.setLayoutManager(layoutManager);
                itemViewHolder.rvNumber.setAdapter(bagManagerReportNumberAdapter);
                bagManagerReportNumberAdapter.updateData(bean.getNumberList());

            }
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;

            // Once loading is over, the spinner is hidden and the end marker shown; while loading,
            // the footer keeps its layout's default visibility.
            if (!isDataLoading) {
                footViewHolder.pbLoading.setVisibility(View.GONE);
                footViewHolder.llEnd.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer row.
        return dataList.size() + 1;
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llEnd;
        ProgressBar pbLoading;

        FootViewHolder(View itemView) {
            super(itemView);
            llEnd = itemView.findViewById(R.id.ll_end);
            pbLoading = itemView.findViewById(R.id.pb_loading);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAirline;
        private TextView tvFlt;
        private TextView tvStatus;
        private TextView tvDepDate;
        private RecyclerView rvNumber;
        private TextView tvPassengerName;
        private TextView tvType;
        private TextView tvProcessStatus;
        private TextView tvTerminal;
        private TextView tvProblemDesc;
        private LinearLayout llStatus;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvAirline = itemView.findViewById(R.id.bmri_airline);
            tvFlt = itemView.findViewById(R.id.bmri_flt);
            tvStatus = itemView.findViewById(R.id.bmri_status);
            tvDepDate = itemView.findViewById(R.id.bmri_depDate);
            tvPassengerName = itemView.findViewById(R.id.bmri_passengerName);
            rvNumber = itemView.findViewById(R.id.bmri_item_number_RecyclerView);
            tvType = itemView.findViewById(R.id.bmri_type);
            tvProcessStatus = itemView.findViewById(R.id.bmri_process_status);
            tvTerminal = itemView.findViewById(R.id.bmri_terminal);
            tvProblemDesc = itemView.findViewById(R.id.bmri_problemDesc);
            llStatus = itemView.findViewById(R.id.bmri_status_layout);
        }
    }
}
