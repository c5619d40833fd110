/*
 * Shows a modal dialog with an optional title, a message, an optional icon and a confirm and a
 * cancel button. Chained setters only store values in fields. onCreate inflates the layout, binds
 * the views, applies the stored values and wires both button clicks. show() applies the values
 * again after the base show, so values changed between shows take effect on the next show. Each
 * click handler only forwards to the OnClickBottomListener, if one is set, and does not dismiss
 * the dialog. Touches outside the window do not cancel it.
 */
package com.tallevia.baiyun.airportpass.activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;

/**
 * 共用dialog
 */
public class CommonDialog extends Dialog {

    private String message;
    private String title;
    private String positive;
    private String negtive;
    /**
     * -1 means no icon, and refreshView then hides the ImageView. Any other value is used as a
     * drawable resource id and the icon is shown.
     */
    private int imageResId = -1;
    private boolean isSingle = false;//只显示右边
    /**
     * When true, refreshView marks the confirm button selected and makes its text white.
     * negtivetype does the same for the cancel button.
     */
    private boolean positivetype = false;//设置可选颜色；
    private boolean negtivetype = false;
    private TextView tv_ok;
    private TextView tv_cancle;
    private TextView tv_title;
    private TextView tv_conntent;

    private ImageView iv_icon;
    /**
     * Public and may be null. Both click handlers check it before calling, so a click with no
     * listener does nothing.
     */
    public OnClickBottomListener onClickBottomListener;


    public CommonDialog(Context context) {
        super(context, R.style.CustomDialog);

    }

    /**
     * Order matters here. The views exist only after setContentView, initView must bind them
     * before refreshView dereferences them, and initEvent needs the bound buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_oneid_regist);
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onOk();
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onCancle();
                }
            }
        });
    }

    /**
     * 更新相关视图
     */
    private void refreshView() {
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // An empty or null message leaves the content view with the text it already has, such as
        // the layout's own text or the message from an earlier show.
        if (!TextUtils.isEmpty(message)) {
            tv_conntent.setText(message);
        }

        // Empty or null button labels fall back to 确定 and 取消.
        if (!TextUtils.isEmpty(positive)) {
            tv_ok.setText(positive);
        } else {
            tv_ok.setText("确定");
        }

        if (!TextUtils.isEmpty(negtive)) {
            tv_cancle.setText(negtive);
        } else {
            tv_cancle.setText("取消");
        }

        if (positivetype) {
            tv_ok.setSelected(true);
            tv_ok.setTextColor(getContext().getColor(R.color.white));
        }

        if (negtivetype) {
            tv_cancle.setSelected(true);
            tv_cancle.setTextColor(getContext().getColor(R.color.white));
        }
        if (imageResId != -1) {
            iv_icon.setImageResource(imageResId);
            iv_icon.setVisibility(View.VISIBLE);
        } else {
            iv_icon.setVisibility(View.GONE);
        }

        if (isSingle) {
            tv_cancle.setVisibility(View.GONE);
        } else {
            tv_cancle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On the first show the base show creates the dialog and runs onCreate, so the views are bound
     * before refreshView runs here. Later shows reuse the views and re-apply the current field
     * values. Setters called while the dialog is showing have no visible effect until the next
     * show.
     */
    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void initView() {
        tv_ok = (TextView) findViewById(R.id.dialog_tv_ok);
        tv_cancle = (TextView) findViewById(R.id.dialog_tv_cancle);
        tv_title = (TextView) findViewById(R.id.dialog_tv_title);
        tv_conntent = (TextView) findViewById(R.id.dialog_tv_content);
        iv_icon = (ImageView) findViewById(R.id.dialog_iv_icon);
    }

    public CommonDialog setOnClickBottomListener(CommonDialog.OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Overloads Dialog.setTitle with a String parameter and only stores the text for refreshView.
     * A call whose argument is statically a CharSequence rather than a String still goes to the
     * base method.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public CommonDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public boolean isPositivetype() {
        return positivetype;
    }

    public CommonDialog setPositivetype(boolean positivetype) {
        this.positivetype = positivetype;
        return this;
    }

    public boolean isNegtivetype() {
        return negtivetype;
    }

    public CommonDialog setNegtivetype(boolean negtivetype) {
        this.negtivetype = negtivetype;
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public CommonDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    /**
     * onOk fires for the dialog_tv_ok view and onCancle for the dialog_tv_cancle view.
     */
    public interface OnClickBottomListener {
        void onOk();

        void onCancle();

    }
}
