/*
 * Offers the account types from a string array resource as a one-column list; tapping a row hands
 * that row's text to the callback, if set, and closes the popup.
 */
package com.mitevel.xiaodian.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.quasavex.xiaodianone.R;

/**
 * 账户类型
 */
public class PopupAccountType extends BasePopupWindow {

    private SelectDateCallBack callback;

    public PopupAccountType(Activity activity) {
        super(activity, R.layout.popup_single_column);
        // Final so the click listener can read it; position indexes straight into it because the
        // adapter shows this same array in order.
        final String[] types = activity.getResources().getStringArray(R.array.popup_account_types);
        ListView listView = (ListView) view.findViewById(R.id.popup_lv);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, types));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (callback != null) {
                    callback.getSelcetDate(types[position]);
                }
                // Runs even with no callback set, so the pick is then simply dropped.
                dismiss();
            }
        });
    }

    public void setCallback(SelectDateCallBack callback) {
        this.callback = callback;
    }

    public interface SelectDateCallBack {
        void getSelcetDate(String type);
    }
}
