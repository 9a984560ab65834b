package com.mitevel.xiaodian.popupwindow;

import android.app.Activity;

import com.mitevel.xiaodian.bean.IndustryData;

import java.util.List;

/**
 * 行业模板; the list comes from the server when the popup is created, shown and picked as in PopupBelongIndustry.
 */
public class PopupImportIndustry extends PopupBelongIndustry {

    public PopupImportIndustry(Activity activity) {
        super(activity, true);
    }

    @Override
    public void setImportIndustry(List<IndustryData> list) {
        setBlongIndustry(list);
    }
}
