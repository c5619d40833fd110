// Stand-in for the not-served NiceSpinner library: a TextView that shows the chosen entry of the
// list given to attachDataSource and, when tapped, offers the list in a ListPopupWindow. Choosing
// an entry other than the one shown selects it and reports it to the AdapterView listener.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NiceSpinner extends TextView {

    // The caller's own list, not a copy: callers remove entries after a choice and the popup
    // offers the list as it is when tapped.
    private List<?> data = Collections.emptyList();
    private int selectedIndex = -1;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public NiceSpinner(Context context) {
        super(context);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
    }

    public <T> void attachDataSource(List<T> list) {
        data = list == null ? Collections.<T>emptyList() : list;
        setSelectedIndex(0);
    }

    /**
     * Shows the entry at index without telling the listener; an index outside the list clears
     * the text.
     */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < data.size()) {
            selectedIndex = index;
            setText(String.valueOf(data.get(index)));
        } else {
            selectedIndex = -1;
            setText("");
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private void showPopup() {
        if (data.isEmpty()) {
            return;
        }
        List<String> items = new ArrayList<>();
        for (Object item : data) {
            items.add(String.valueOf(item));
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                items));
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                // Choosing the entry already shown changes nothing and is not reported.
                if (position == selectedIndex) {
                    return;
                }
                setSelectedIndex(position);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        popup.show();
    }
}
