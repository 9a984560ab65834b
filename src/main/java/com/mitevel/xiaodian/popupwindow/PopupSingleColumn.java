/*
 * Shows a caller-supplied list of strings with the row at currentPos marked, and reports the
 * tapped row's index to the callback before closing.
 */
package com.mitevel.xiaodian.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.quasavex.xiaodianone.R;

import java.util.ArrayList;

/**
 * 单列选择; the chosen row stays marked for the next opening.
 */
public class PopupSingleColumn extends BasePopupWindow {

    private PopupSingleColumnCallBack callback;

    public PopupSingleColumn(Activity activity, ArrayList<String> list, int currentPos) {
        super(activity, R.layout.popup_single_column);
        ListView listView = (ListView) view.findViewById(R.id.popup_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_activated_1, list));
        // Marked before any tap so the current value shows on the first opening; after that,
        // single-choice mode moves the mark to each tapped row.
        listView.setItemChecked(currentPos, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (callback != null) {
                    // Only the index is passed; the caller maps it back to its own list, which the
                    // adapter shows in the same order.
                    callback.getCurrentPos(position);
                }
                dismiss();
            }
        });
    }

    public void setCallback(PopupSingleColumnCallBack callback) {
        this.callback = callback;
    }

    public interface PopupSingleColumnCallBack {
        void getCurrentPos(int pos);
    }
}
