/*
 * Binds urgent-notice items from a list shared with its owner into ListView rows, taking the row
 * count from that list instead of ArrayAdapter's own storage. Each row shows the title, a fixed
 * label, an icon, and an animated red dot for unread items. Tapping a row marks the item read
 * locally, reports the read on a background thread with the token set through setToken, and opens
 * the message detail screen.
 */
package com.tallevia.baiyun.airportpass.activity.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.Message.QueryPushMessageBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.util.List;

import org.json.JSONObject;

public class MessageImportantListAdapter extends ArrayAdapter {
    private final int resourceId;
    private List<QueryPushMessageBean.DataBean.ListBean> specs;
    private String openId;
    private String deviceId;
    private String token;
    private Context contexts;

    private OnTabItemClickListener onItemClickListener; // tab点击事件


    public static interface OnTabItemClickListener {
        public void onClick(int position);
    }

    public MessageImportantListAdapter(Context contexts, int textViewResourceId,
                                       List<QueryPushMessageBean.DataBean.ListBean> specs, String openId, String deviceId) {
        // The list is not passed to super, so getCount below is overridden to read specs.
        super(contexts, textViewResourceId);
        resourceId = textViewResourceId;
        this.contexts = contexts;
        // Keeps the caller's list reference, so the caller's additions show up after
        // notifyDataSetChanged.
        this.specs = specs;
        this.openId = openId;
        this.deviceId = deviceId;
    }

    @Override
    public int getCount() {
        return specs.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;

        //判断是否曾经初始化过
        if (convertView == null){
            //创建新的View
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            //将ViewHolder的实例存入view
            holder = new ViewHolder();
            holder.messageItemLayout = view.findViewById(R.id.message_item);
            holder.tvTab = view.findViewById(R.id.message_list_tv_tab);
            holder.tvTitlem = view.findViewById(R.id.message_list_tv_title);
            holder.ivLogo = view.findViewById(R.id.message_list_iv_icon);
            holder.noNoticeView = view.findViewById(R.id.message_item_noNotice); //没有消息时显示
            holder.redPointImageView = view.findViewById(R.id.img_redpoint);
            view.setTag(holder);
        } else {
            //找到view 取出ViewHolder
            view = convertView;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // once per inflated row.
            holder = (ViewHolder) view.getTag();
        }
        if(specs != null && specs.size() > 0) {
            holder.messageItemLayout.setVisibility(View.VISIBLE);
            final QueryPushMessageBean.DataBean.ListBean selectedSpecs = specs.get(position);
            holder.noNoticeView.setVisibility(View.GONE);

            holder.tvTitlem.setText(selectedSpecs.getTitle());
            // isRead 0 means unread; the red-dot image's drawable must be an AnimationDrawable for
            // this cast to succeed.
            if (selectedSpecs.getIsRead() == 0) {
                holder.redPointImageView.setVisibility(View.VISIBLE);
                //获取动画drawable，并启动动画
                ((AnimationDrawable) holder.redPointImageView.getDrawable()).start();
            } else {
                holder.redPointImageView.setVisibility(View.GONE);
            }
            holder.tvTab.setText("紧急通知");
            // Glide loads the same local icon resource for every row.
            Glide.with(contexts).load(R.mipmap.icon_message_1).into(holder.ivLogo);
            //点击事件
            holder.messageItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        holder.redPointImageView.setVisibility(View.GONE);
                        // Marking the shared item as read keeps the red dot hidden when this row
                        // is bound again.
                        selectedSpecs.setIsRead(1);
                        holder.tvTab.setText("紧急通知");
                        readImportantMessage(selectedSpecs.getId());

                        // 跳转到消息详情
                        String tab = "紧急通知";
                        selectedSpecs.getTitle();
                        String time = selectedSpecs.getPushTime();
                        String content = selectedSpecs.getMessage();
                        // A null push time sends an empty date; otherwise only the first 10
                        // characters are kept, so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd". A time
                        // shorter than 10 characters throws, and the catch only logs it, so no
                        // detail screen opens.
                        if (time == null) {
                            GoActivity.goMessageHtmlActivity(contexts, "", "", content, tab);
                        }else {
                            time = time.substring(0, 10);  // 取yyyy-mm-dd
                            GoActivity.goMessageHtmlActivity(contexts, "", time, content, tab);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        Log.e("发生了点错误",String.valueOf(e.getMessage()));
                    }
                }
            });
        }else {
            holder.messageItemLayout.setVisibility(View.GONE);
            holder.noNoticeView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    static class ViewHolder{
        LinearLayout messageItemLayout;
        TextView tvTab;
        TextView tvTitlem;
        TextView noNoticeView;
        ImageView ivLogo;
        ImageView redPointImageView;    // 红点
    }

    /**
     * The read report is fire-and-forget: its reply is only logged, and a missing status counts as
     * 200. The token is read when the thread runs, so setToken must be called before any row is
     * tapped.
     */
    private void readImportantMessage(final int noticeId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String params = "token=" + token + "&deviceId=" + deviceId + "&noticeId=" + noticeId;
                    String s = NetUtil.get("https://api.travelhub.example/jct-api/api/messageCenter/clickUrgentNotice?" + params);
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.optInt("status", 200);
                    Log.d("紧急通知", s);
                    if(status == 200) {
                        Log.e("important message", s);
                    }else {
                        Log.e("请求紧急通知失败", s);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获取token
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * 设置token
     * @param token token
     */
    public void setToken(String token){
        this.token = token;
    }

    /**
     * 设置tab点击监听
     * @param listener 监听器
     */
    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        // Only stores the listener in onItemClickListener.
        this.onItemClickListener = listener;
    }
}
