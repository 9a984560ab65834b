/*
 * Shows industries fetched through the inherited presenter in one list and hands the tapped one's
 * name and id to the callback. The constructor wires an adapter over names, then sends the belong
 * request or, when templates is true, the import request. setBlongIndustry later fills
 * industryList and names in step, so a row's position also indexes its IndustryData.
 */
package com.mitevel.xiaodian.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.bean.IndustryData;

import java.util.ArrayList;
import java.util.List;

/**
 * 所属行业; the list comes from the server when the popup is created (PopupImportIndustry: the industry templates).
 */
public class PopupBelongIndustry extends BaseDataPopupWindow {

    private SelectIndustryCallBack callback;
    private List<IndustryData> industryList = new ArrayList<IndustryData>();
    /**
     * The adapter holds this exact list object, so it is only cleared and refilled, never
     * replaced.
     */
    private List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    public PopupBelongIndustry(Activity activity) {
        this(activity, false);
    }

    /**
     * The public constructor passes false; PopupImportIndustry passes true.
     */
    protected PopupBelongIndustry(Activity activity, boolean templates) {
        super(activity, R.layout.popup_single_column);
        ListView listView = (ListView) view.findViewById(R.id.popup_lv);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Relies on industryList and names having the same order and length after
                // setBlongIndustry.
                IndustryData industryData = industryList.get(position);
                if (callback != null) {
                    callback.getSelcetIndustry(industryData.name, industryData.id);
                }
                dismiss();
            }
        });
        if (templates) {
            presenter.getImportIndustry();
        } else {
            presenter.getBelongIndustry();
        }
    }

    @Override
    public void setBlongIndustry(List<IndustryData> list) {
        // The incoming list is kept as is rather than copied.
        industryList = list;
        names.clear();
        for (IndustryData industryData : list) {
            names.add(industryData.name);
        }
        adapter.notifyDataSetChanged();
    }

    public void setCallback(SelectIndustryCallBack callback) {
        this.callback = callback;
    }

    public interface SelectIndustryCallBack {
        void getSelcetIndustry(String data, String group_id);
    }
}
