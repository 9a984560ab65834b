/*
 * Lets the user pick a province and then one of its cities from two side-by-side lists fed through
 * the inherited presenter. Construction asks for provinces; setProvince marks the first one and
 * asks for its cities. Each province tap empties the city column before requesting that province's
 * cities. setCity marks the first city, so once loading finishes both columns have a marked row.
 * Confirm passes the joined names and both ids to the callback only when both columns have a mark.
 */
package com.mitevel.xiaodian.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.bean.AddressDatas;

import java.util.ArrayList;
import java.util.List;

/**
 * 所在城市: a province column and its city column; confirm hands back the marked pair.
 */
public class PopupLocationCity extends BaseDataPopupWindow {

    private SelectAddressCallBack callback;
    /**
     * Each data list matches its name list by position; the adapters hold the name lists, which
     * are only cleared and refilled, never replaced.
     */
    private List<AddressDatas> provinceList = new ArrayList<AddressDatas>();
    private List<AddressDatas> cityList = new ArrayList<AddressDatas>();
    private List<String> provinceNames = new ArrayList<String>();
    private List<String> cityNames = new ArrayList<String>();
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ListView provinceLv;
    private ListView cityLv;

    public PopupLocationCity(Activity activity) {
        super(activity, R.layout.popup_location_city);
        provinceLv = (ListView) view.findViewById(R.id.popup_first_lv);
        provinceLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        provinceAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_activated_1, provinceNames);
        provinceLv.setAdapter(provinceAdapter);
        provinceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Emptied first so the previous province's cities can't be confirmed against the
                // newly tapped province while the request is out.
                setCity(new ArrayList<AddressDatas>());
                presenter.getCity(provinceList.get(position).area_id);
            }
        });

        cityLv = (ListView) view.findViewById(R.id.popup_second_lv);
        cityLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        cityAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_activated_1, cityNames);
        cityLv.setAdapter(cityAdapter);

        view.findViewById(R.id.popup_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In single-choice mode the tapped row is the checked one, so these read the
                // current marks; either is INVALID_POSITION while its column is empty.
                int provincePos = provinceLv.getCheckedItemPosition();
                int cityPos = cityLv.getCheckedItemPosition();
                if (callback != null && provincePos != ListView.INVALID_POSITION
                        && cityPos != ListView.INVALID_POSITION) {
                    AddressDatas province = provinceList.get(provincePos);
                    AddressDatas city = cityList.get(cityPos);
                    // Names are joined with no separator, so "Hebei" and "Shijiazhuang" give
                    // "HebeiShijiazhuang".
                    callback.getSelcetAddress(province.area_name + city.area_name, province.area_id, city.area_id);
                }
                dismiss();
            }
        });
        presenter.getProvince();
    }

    @Override
    public void setProvince(List<AddressDatas> list) {
        provinceList = list;
        provinceNames.clear();
        for (AddressDatas addressDatas : list) {
            provinceNames.add(addressDatas.area_name);
        }
        provinceAdapter.notifyDataSetChanged();
        // With an empty list nothing is marked and no city request is sent, so the city column
        // keeps its earlier content.
        if (!list.isEmpty()) {
            provinceLv.setItemChecked(0, true);
            presenter.getCity(list.get(0).area_id);
        }
    }

    @Override
    public void setCity(List<AddressDatas> list) {
        cityList = list;
        cityNames.clear();
        for (AddressDatas addressDatas : list) {
            cityNames.add(addressDatas.area_name);
        }
        // Cleared before the refresh so a mark left from the previous province's cities can't
        // point at a row of this list.
        cityLv.clearChoices();
        cityAdapter.notifyDataSetChanged();
        if (!list.isEmpty()) {
            cityLv.setItemChecked(0, true);
        }
    }

    public void setCallback(SelectAddressCallBack callback) {
        this.callback = callback;
    }

    public interface SelectAddressCallBack {
        void getSelcetAddress(String data, String provinceId, String cityId);
    }
}
