/*
 * Lets the user pick a shop's own category and optional subcategory from two linked columns,
 * loaded through the inherited presenter at construction. selectOne marks a level-one row, refills
 * the second column from its children and marks one of them. setShopCategory uses it to restore
 * the pid/cid selection and report that to the handler, and clicks use it to move the mark.
 * Confirm hands the deepest chosen name and both ids to the callback; the manage row closes the
 * popup and opens SortManagerActivity instead.
 */
package com.mitevel.xiaodian.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.activity.SortManagerActivity;
import com.mitevel.xiaodian.bean.ShopCategoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * 店内分类: two columns, each always marking one row. When the list arrives the rows of pid / cid
 * (else the first rows) are marked and posted to the handler as the default: msg.what 4 with
 * category_id_4 / category_name_4, or 5 with the child's category_id_5 / category_name_5 too.
 * The manage row opens SortManagerActivity for request 101.
 */
public class PopupShopCategory extends BaseDataPopupWindow {

    private Handler mHandler;
    private String pid;
    private String cid;
    private SelectCategoryCallBack callback;
    /**
     * Each data list matches its name list by position, and twoList always holds the children of
     * the marked level-one row.
     */
    private List<ShopCategoryData> oneList = new ArrayList<ShopCategoryData>();
    private List<ShopCategoryData.Child> twoList = new ArrayList<ShopCategoryData.Child>();
    private List<String> oneNames = new ArrayList<String>();
    private List<String> twoNames = new ArrayList<String>();
    private ArrayAdapter<String> oneAdapter;
    private ArrayAdapter<String> twoAdapter;
    private ListView oneLv;
    private ListView twoLv;

    public PopupShopCategory(Activity activity, Handler handler, String pid, String cid) {
        super(activity, R.layout.popup_shop_category);
        this.mHandler = handler;
        this.pid = pid;
        this.cid = cid;

        oneLv = (ListView) view.findViewById(R.id.popup_first_lv);
        oneAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_activated_1, oneNames);
        oneLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        oneLv.setAdapter(oneAdapter);
        oneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Switching level one marks that parent's first child.
                selectOne(position, 0);
            }
        });

        twoLv = (ListView) view.findViewById(R.id.popup_second_lv);
        twoAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_activated_1, twoNames);
        twoLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        twoLv.setAdapter(twoAdapter);

        view.findViewById(R.id.popup_manage_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Started from the host activity, so the result for request code 101 arrives in
                // that activity's onActivityResult.
                mActivity.startActivityForResult(new Intent(mActivity, SortManagerActivity.class), 101);
            }
        });

        view.findViewById(R.id.popup_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int onePos = oneLv.getCheckedItemPosition();
                if (callback != null && onePos != ListView.INVALID_POSITION) {
                    ShopCategoryData one = oneList.get(onePos);
                    // With no children the level-one name is reported and the child id is an empty
                    // string.
                    if (twoList.isEmpty()) {
                        callback.getSelcetCategory(one.category_name, one.id, "");
                    } else {
                        // selectOne marks a second-column row whenever twoList has rows, so this
                        // position indexes twoList.
                        ShopCategoryData.Child two = twoList.get(twoLv.getCheckedItemPosition());
                        callback.getSelcetCategory(two.category_name, one.id, two.id);
                    }
                }
                dismiss();
            }
        });
        presenter.getShopCategory();
    }

    @Override
    public void setShopCategory(List<ShopCategoryData> list) {
        oneList = list;
        oneNames.clear();
        for (ShopCategoryData one : list) {
            oneNames.add(one.category_name);
        }
        oneLv.clearChoices();
        oneAdapter.notifyDataSetChanged();
        if (list.isEmpty()) {
            return;
        }

        // Both stay 0 when neither id matches, so the first rows are marked.
        int onePos = 0, twoPos = 0;
        search:
        for (int i = 0; i < list.size(); i++) {
            ShopCategoryData one = list.get(i);
            List<ShopCategoryData.Child> twos = childOf(one);
            for (int j = 0; j < twos.size(); j++) {
                // A cid match fixes both columns and ends the search at once. Example: if pid
                // matches row 0 and cid is the third child of row 2, the result is onePos 2 and
                // twoPos 2.
                if (twos.get(j).id.equals(cid)) {
                    onePos = i;
                    twoPos = j;
                    break search;
                }
            }
            // A pid match only sets onePos and the search goes on, so a cid match in this row or a
            // later one still wins over it.
            if (one.id.equals(pid)) {
                onePos = i;
            }
        }
        selectOne(onePos, twoPos);

        Bundle bundle = new Bundle();
        ShopCategoryData one = oneList.get(onePos);
        bundle.putString("category_id_4", one.id);
        bundle.putString("category_name_4", one.category_name);
        // Starts as what 4 and is raised to 5 below only when the marked row has children.
        Message msg = mHandler.obtainMessage(4);
        if (!twoList.isEmpty()) {
            // twoList and its mark were just set by selectOne for onePos, so this reads the
            // default child chosen above.
            ShopCategoryData.Child two = twoList.get(twoLv.getCheckedItemPosition());
            bundle.putString("category_id_5", two.id);
            bundle.putString("category_name_5", two.category_name);
            msg.what = 5;
        }
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private void selectOne(int onePos, int twoPos) {
        oneLv.setItemChecked(onePos, true);
        twoList = childOf(oneList.get(onePos));
        twoNames.clear();
        for (ShopCategoryData.Child two : twoList) {
            twoNames.add(two.category_name);
        }
        // Cleared before the refresh so the previous parent's mark can't remain on the new list.
        twoLv.clearChoices();
        twoAdapter.notifyDataSetChanged();
        if (!twoList.isEmpty()) {
            twoLv.setItemChecked(twoPos, true);
        }
    }

    private List<ShopCategoryData.Child> childOf(ShopCategoryData one) {
        // Null children count as none, which callers treat as a category without subcategories.
        return one.child == null ? new ArrayList<ShopCategoryData.Child>() : one.child;
    }

    public void setCallback(SelectCategoryCallBack callback) {
        this.callback = callback;
    }

    public interface SelectCategoryCallBack {
        void getSelcetCategory(String data, String oneCategoryId, String twoCategoryId);
    }
}
