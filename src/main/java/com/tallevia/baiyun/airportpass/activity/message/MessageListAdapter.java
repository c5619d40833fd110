/*
 * Shows push messages of one category as list rows and reacts to taps on them. getView binds each
 * row through a ViewHolder, switches between the message content and a no-notice placeholder, and
 * animates an unread marker; the category code show, fixed at construction, picks the label, icon
 * and tap action. A tap marks the bean read, calls the registered OnTabItemClickListener, reports
 * the read to the server on a background thread and opens a screen for the message. token and
 * deviceId are set after construction and go into those report requests.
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
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.util.List;

import org.json.JSONObject;

public class MessageListAdapter extends ArrayAdapter {

    private final int resourceId;

    private Context contexts;

    private List<QueryPushMessageBean.DataBean.ListBean> specs;

    /**
     * Called on every tap before navigation; if it was never set the call throws, the exception is
     * caught in the tap handler and no screen opens.
     */
    private OnTabItemClickListener onItemClickListener;

    /**
     * token and deviceId are concatenated into the report query strings as they are, so a value
     * left unset appears there as the text null.
     */
    private String token;

    private String deviceId;

    /**
     * Category code: 1, 2, 3 and 4 select urgent, flight, points and order messages, and the same
     * code applies to every row.
     */
    private int show;

    private String openId;

    /**
     * Keeps the list in specs instead of passing it to the superclass; getCount and getView read
     * specs, which may be null.
     */
    public MessageListAdapter(Context context, int textViewResourceId, List<QueryPushMessageBean.DataBean.ListBean> _specs,int show,String openid) {
        super(context, textViewResourceId);
        resourceId = textViewResourceId;
        this.contexts=context;
        this.specs = _specs;
        this.show=show;
        this.openId=openid;
    }

    @Override
    public int getCount() {
        // A null list still yields one row so getView can show the no-notice placeholder; an empty
        // list yields none, so that placeholder branch is reached only with null.
        if (specs==null) {
            return 1;
        }
        return specs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row inflates the layout once and caches its child views in a ViewHolder stored as
        // the tag; a recycled row takes its holder back from the tag, so visibilities and texts
        // are set again on every bind.
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();

            viewHolder.messageItemLayout=convertView.findViewById(R.id.message_item);
            viewHolder.tvTab = convertView.findViewById(R.id.message_list_tv_tab);
            viewHolder.tvTitlem = convertView.findViewById(R.id.message_list_tv_title);
            viewHolder.ivLogo = convertView.findViewById(R.id.message_list_iv_icon);
            viewHolder.noNoticeView = convertView.findViewById(R.id.message_item_noNotice);
            viewHolder.redPointImageView = convertView.findViewById(R.id.img_redpoint);
            viewHolder.tvMessage = convertView.findViewById(R.id.message_list_tv_message);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //注册跳转事件
        if (specs==null||specs.size()<=0) {
            viewHolder.messageItemLayout.setVisibility(View.GONE);
            viewHolder.noNoticeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.messageItemLayout.setVisibility(View.VISIBLE);
            QueryPushMessageBean.DataBean.ListBean selectedSpecs = specs.get(position);
            viewHolder.noNoticeView.setVisibility(View.GONE);
            viewHolder.tvTitlem.setText(selectedSpecs.getTitle());
            viewHolder.tvMessage.setText(selectedSpecs.getMessage());
            // isRead 0 means unread: the marker is shown and its drawable, which must be an
            // AnimationDrawable from the layout, is started; any other value hides it.
            if (selectedSpecs.getIsRead() == 0){
                viewHolder.redPointImageView.setVisibility(View.VISIBLE);
                AnimationDrawable drawable = (AnimationDrawable) viewHolder.redPointImageView.getDrawable();
                drawable.start();
            } else {
                viewHolder.redPointImageView.setVisibility(View.GONE);
            }
            switch (show) {
                //紧急通知
                case 1:
                    viewHolder.tvTab.setText("紧急通知");
                    Glide.with(contexts).load(R.mipmap.icon_message_1).into(viewHolder.ivLogo);
                    viewHolder.tvMessage.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.tvTab.setText("航班通知");
                    viewHolder.tvMessage.setVisibility(View.VISIBLE);
                    Glide.with(contexts).load(R.mipmap.icon_message_2).into(viewHolder.ivLogo);

                    break;
                //积分通知
                case 3:
                    viewHolder.tvTab.setText("积分通知");
                    viewHolder.tvMessage.setVisibility(View.VISIBLE);
                    Glide.with(contexts).load(R.mipmap.icon_message_3).into(viewHolder.ivLogo);
                    break;
                case 4:
                    viewHolder.tvTab.setText("订单通知");
                    Glide.with(contexts).load(R.mipmap.icon_message_4).into(viewHolder.ivLogo);
                    viewHolder.tvMessage.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // A new listener is set on every bind, replacing the one from the row's previous
            // position, so the captured selectedSpecs is the bean now shown in this row.
            viewHolder.messageItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The marker is hidden and the bean flagged read at once, without waiting
                        // for the server, so a later rebind of this row keeps the marker hidden.
                        viewHolder.redPointImageView.setVisibility(View.GONE);
                        selectedSpecs.setIsRead(1);
                        onItemClickListener.onClick(show);
                        switch (show){
                            case 1:
                                viewHolder.tvTab.setText("紧急通知");
                                readImportantMessage(selectedSpecs.getId());
                                String title=selectedSpecs.getTitle();
                                String date=selectedSpecs.getPushTime();
                                String message=selectedSpecs.getMessage();
                                if (date==null) {
                                    GoActivity.goMessageHtmlActivity(contexts,"","",message,"紧急通知");
                                } else {
                                    // Only the first ten characters of pushTime are passed as the
                                    // date; a shorter string throws here and is caught below, so
                                    // nothing opens.
                                    GoActivity.goMessageHtmlActivity(contexts,"",date.substring(0,10),message,"紧急通知");
                                }

                                break;
                            case 2:
                                // content is a JSON string; malformed JSON throws before the read
                                // is reported, and optString yields an empty flightId when the key
                                // is missing.
                                String json = selectedSpecs.getContent();
                                JSONObject jsonObject = new JSONObject(json);
                                readMessage(selectedSpecs.getId());
                                String flightId=jsonObject.optString("flightId");
                                Log.d("航班ID",flightId);
                                GoActivity.goFlightDeatailsActivity(contexts, flightId);
                                break;
                            case 3:
                                readMessage(selectedSpecs.getId());
                                GoActivity.goMeIntegralChangeSummaryDetailActivity(contexts);
                                break;
                            case 4:
                                readMessage(selectedSpecs.getId());
                                // Order messages carry orderType and orderNo in their JSON
                                // content; the type picks which order-detail page is built, with
                                // orderNo as its path segment.
                                String uselet = selectedSpecs.getContent();
                                JSONObject obj = new JSONObject(uselet);
                                String orderType = obj.optString("orderType");
                                String orderNo = obj.optString("orderNo");
                                String url = "";
                                // An order type matching none of these leaves url empty, and no
                                // web view is opened.
                                if ("9".equals(orderType)){
                                    url = "https://mobile.portal.example/#/integralOrder/"+orderNo+"?openId="+openId;
                                } else if ("4".equalsIgnoreCase(orderType)){
                                    url = "https://mobile.portal.example/#/loungeOrderDetail/"+orderNo+"?openId="+openId;
                                } else if ("1".equalsIgnoreCase(orderType)){
                                    url = "https://mobile.portal.example/#/privateOrderDetail/"+orderNo+"?openId="+openId;
                                } else if ("mall".equalsIgnoreCase(orderType)) {
                                    url = "https://mobile.portal.example/#/mallOrderDetail/"+orderNo+"?openId="+openId;
                                }
                                if (!url.isEmpty()) {
                                    GoActivity.goMeWebviewActivity(contexts, url, MenuNameString.ORDER_DETAIL);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("发生了点错误",String.valueOf(e.getMessage()));
                    }

                }
            });

        }
        return convertView;
    }

    /**
     * Reports an urgent notice as clicked on its own thread, because Android forbids network calls
     * on the main thread, and the tap does not wait for it. The reply is only logged; optInt
     * defaults status to 200, so a reply without status counts as success, and any exception,
     * including a non-JSON reply, is printed and dropped.
     */
    private void readImportantMessage(int noticeId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String params = "token="+token +
                            "&deviceId=" + deviceId +
                            "&noticeId="+noticeId;
                    String urls = "https://www.portal-api.example/jct-api/api/messageCenter/clickUrgentNotice?" + params;

                    String strResult = NetUtil.get(urls);
                    JSONObject strJson = new JSONObject(strResult);
                    int code = strJson.optInt("status", 200);
                    Log.d("紧急通知", strResult);
                    if (code == 200) {
                        Log.e("important message", strResult);
                    } else {
                        Log.e("请求紧急通知失败", strResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Same pattern as readImportantMessage but against the push-message endpoint, sending deviceId
     * as messageUuid and the id as messageId; the result is likewise only logged.
     */
    private void readMessage(int messageId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String params = "token="+token +
                            "&messageUuid=" + deviceId +
                            "&messageId="+messageId;
                    String urls = "https://www.portal-api.example/jct-api/api/messageCenter/clickPushMessage?" + params;

                    String strResult = NetUtil.get(urls);
                    JSONObject strJson = new JSONObject(strResult);
                    int code = strJson.optInt("status", 200);
                    Log.d("紧急通知", strResult);
                    if (code == 200) {
                        Log.e("important message", strResult);
                    } else {
                        Log.e("请求紧急通知失败", strResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Builds a listener that opens clickUrl in the in-app web view under the order-detail menu
     * title.
     */
    private View.OnClickListener ItemOnClickListener(String clickUrl){
        return view ->{
            GoActivity.goMeWebviewActivity(contexts, clickUrl, MenuNameString.ORDER_DETAIL);
        };
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups; one instance
     * lives in each row's tag.
     */
    static class ViewHolder {
        TextView tvTab;
        TextView tvMessage;
        TextView tvTitlem;
        ImageView ivLogo;
        LinearLayout messageItemLayout;
        TextView noNoticeView;
        ImageView redPointImageView; //未读
    }

    /**
     * Called with the adapter's category code show on each tap, not with a row position.
     */
    public interface OnTabItemClickListener {
        void onClick(int position);
    }

    /**
     * Must be called before the first tap for navigation to work, since the listener is invoked
     * ahead of it.
     */
    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
