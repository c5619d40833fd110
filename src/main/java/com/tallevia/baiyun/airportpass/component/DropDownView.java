/*
 * Shows a title text and an arrow image, and a tap on the view toggles a PopupWindow below it that
 * lists the strings in dataList. The popupWindow field is the open/closed state: null means
 * closed, and the click handler, closePopWindow and the dismiss callback all read and reset it.
 * Each open or close flips the arrow with a rotationX animation; picking an item copies its text
 * into the title, reports it and closes the popup. setItemsData should run before the first open,
 * and the content and adapter setters are read at the next open.
 */
package com.tallevia.baiyun.airportpass.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;

import java.util.ArrayList;
import java.util.List;

public class DropDownView extends LinearLayout {


    /**
     * Starts empty; setItemsData replaces it with the caller's list itself, which the built-in
     * adapter then reads.
     */
    private List<String> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;
    private OnTitleClickListener onTitleClickListener;
    private LayoutInflater layoutInflater;
    /**
     * inflate with attachToRoot true returns the root, that is this view, so the popup is anchored
     * below the whole control.
     */
    private View mView;
    /**
     * Non-null while a popup opened here has not yet been closed or dismissed.
     */
    private PopupWindow popupWindow = null;
    private ListView contentListView;
    /**
     * Set only through setContentListItemAdapter; while it is null, a fresh built-in adapter is
     * made on each open.
     */
    private BaseAdapter contentListItemAdapter;
    private View contentView;
    private TextView editText;
    private ImageView imageView;

    public DropDownView(Context context) {
        this(context, null);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from the three-argument constructor. The click listener goes on the whole view, so a
     * tap anywhere on it, not only on the arrow, toggles the popup.
     */
    public void initView() {
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.dropdown_view, this, true);
        editText = (TextView) findViewById(R.id.text);
        imageView = (ImageView) findViewById(R.id.btn);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Null means closed, so open and flip the arrow from 0 to 180 degrees; otherwise
                // flip it back and close. The title listener gets true on open and false on close.
                if (popupWindow == null) {
                    flipAnimation(imageView, 0, 30, 60, 90, 120, 150, 180);
                    showPopWindow();
                    if (onTitleClickListener != null) {
                        onTitleClickListener.onTitleClick(true);
                    }
                } else {

                    flipAnimation(imageView, 180, 150, 120, 90, 60, 30, 0);
                    closePopWindow();
                    if (onTitleClickListener != null) {
                        onTitleClickListener.onTitleClick(false);
                    }
                }

            }
        });
    }

    /**
     * 图标翻转动画
     */
    private void flipAnimation(ImageView imageView, float roX0, float roX1, float roX2, float roX3, float roX4, float roX5, float roX6) {
        // Runs rotationX through the seven given angles over 1000 ms; the open path passes 0 up to
        // 180 and the close paths pass 180 down to 0.
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator = ObjectAnimator.ofFloat(imageView, "rotationX", roX0, roX1, roX2, roX3, roX4, roX5, roX6);
        objectAnimator.setDuration(1000);
        objectAnimator.reverse();
        objectAnimator.start();
    }

    private void showPopWindow() {
        // contentView and contentListView are inflated and looked up once, then reused by later
        // opens. A view given to setContentView must contain dropdown_listView unless
        // setContentListView also supplied the list.
        if (contentView == null) {
            contentView = this.layoutInflater.inflate(R.layout.dropdown_popup, null, false);
        }
        if (contentListView == null) {
            contentListView = (ListView) contentView.findViewById(R.id.dropdown_listView);
        }
        // The built-in adapter is rebuilt over the current dataList on every open, so a list given
        // to setItemsData while the popup is closed shows at the next open.
        if (contentListItemAdapter == null) {
            contentListView.setAdapter(new XCDropDownListAdapter(DropDownView.this.getContext(), dataList));
        } else {
            contentListView.setAdapter(contentListItemAdapter);
        }

        // A new PopupWindow is made on each open and sizes to its content in both directions.
        popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // A non-null field here means the popup closed without closePopWindow, for example
                // after a touch outside, so the state is reset and the arrow flipped back at this
                // point. The dismiss listener runs in both cases.
                if (popupWindow != null) {
                    popupWindow = null;
                    flipAnimation(imageView, 180, 150, 120, 90, 60, 30, 0);
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });

        popupWindow.setOutsideTouchable(true);
        // Focusable, so a touch outside only closes the popup: a tap on the title then does not
        // open it again right after onDismiss reset the state.
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(mView);

    }

    /**
     * Sets the alpha of the whole given window, from 0 for fully transparent to 1 for opaque.
     */
    public void backgroundAlpha(Window window, float bgAlpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    public void closePopWindow() {
        if (popupWindow != null) {
            // The field is cleared before dismiss() so the dismiss callback sees null and does not
            // flip the arrow a second time after the caller's own flip.
            PopupWindow window = popupWindow;
            popupWindow = null;
            window.dismiss();
        }
    }

    /**
     * Keeps the caller's list, not a copy, and shows its first entry as the title. An empty list
     * makes get(0) throw IndexOutOfBoundsException, and a null list throws NullPointerException.
     */
    public void setItemsData(List<String> dataList1) {
        dataList = dataList1;
        editText.setText(dataList.get(0));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener1) {
        onItemClickListener = onItemClickListener1;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener1) {
        onDismissListener = onDismissListener1;
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setContentListView(ListView contentListView) {
        this.contentListView = contentListView;
    }

    /**
     * A custom adapter replaces the built-in one at the next open. Its rows then get no click
     * handling from this class, so onItemClickListener and closing on item choice work only with
     * the built-in adapter.
     */
    public void setContentListItemAdapter(BaseAdapter contentListItemAdapter) {
        this.contentListItemAdapter = contentListItemAdapter;
    }

    public interface OnDismissListener {
        public void onDismiss();
    }

    public interface OnItemClickListener {
        /**
         * id is the row position in dataList, and value is the text shown in that row.
         */
        public void onClick(int id, String value);
    }

    public interface OnTitleClickListener {
        /**
         * true when a tap on the view opens the popup, false when a tap closes it; a dismissal by
         * a touch outside or by an item choice does not call it.
         */
        public void onTitleClick(boolean upOrDown);
    }

    //内置弹窗的适配器
    class XCDropDownListAdapter extends BaseAdapter {
        Context mContext;
        List<String> mData;
        LayoutInflater inflater;


        /**
         * A non-static inner class, so row clicks can write the outer editText and call
         * onItemClickListener and closePopWindow.
         */
        public XCDropDownListAdapter(Context context, List<String> data) {
            this.mContext = context;
            this.mData = data;
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, matching the id the item listener receives.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemView listItemView;
            // Row views are recycled. A new one is inflated only when convertView is null, and its
            // child views are cached in a ListItemView tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dropdown_view_item, null);
                listItemView = new ListItemView();
                listItemView.tv = (TextView) convertView.findViewById(R.id.tv);
                listItemView.layout = (LinearLayout) convertView.findViewById(R.id.layout_container);
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }
            listItemView.tv.setGravity(Gravity.CENTER);
            listItemView.tv.setText(mData.get(position));
            final String text = mData.get(position);
            // The listener is replaced on every bind and captures this row's position and text, so
            // a recycled view reports the row it now shows.
            listItemView.layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    editText.setText(text);
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(position, text);
                    }

                    // The arrow flips first, then the popup closes; closePopWindow clears the
                    // field before dismiss, so the dismiss callback does not flip it again.
                    flipAnimation(imageView, 180, 150, 120, 90, 60, 30, 0);
                    closePopWindow();
                }
            });

            return convertView;
        }


    }

    /**
     * Holder for a row's child views, stored as that row's tag.
     */
    private static class ListItemView {
        TextView tv;
        LinearLayout layout;
    }

}
