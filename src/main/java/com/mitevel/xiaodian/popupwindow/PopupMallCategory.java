/*
 * Lets the user drill down a three-level mall category tree in three linked columns, loaded
 * through the inherited presenter when the popup is built. selectOne, selectTwo and showThree
 * cascade: marking a row in one column refills the columns to its right from that row's children
 * and marks a row there too. readSelection then walks the marks from left to right, stops at the
 * first empty column, and fills selectedIds and selectedNames. Both the initial handler message
 * and the confirm callback read those arrays.
 */
package com.mitevel.xiaodian.popupwindow;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.bean.MallCategoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城分类: three columns, each always marking one row. When the list arrives the rows leading to
 * catId (else the first rows) are marked and posted to the handler as the default, msg.what being
 * the deepest level (1..3) and the bundle holding category_id_N / category_name_N of each level.
 */
public class PopupMallCategory extends BaseDataPopupWindow {

    private Handler mHandler;
    private String catId;
    private SelectCategoryCallBack callback;
    /**
     * The current contents of each column. twoList and threeList are replaced by the marked
     * parent's children on every selection, and each name list matches its data list by position.
     */
    private List<MallCategoryData> oneList = new ArrayList<MallCategoryData>();
    private List<MallCategoryData.TwoChild> twoList = new ArrayList<MallCategoryData.TwoChild>();
    private List<MallCategoryData.TwoChild.ThreeChild> threeList = new ArrayList<MallCategoryData.TwoChild.ThreeChild>();
    private List<String> oneNames = new ArrayList<String>();
    private List<String> twoNames = new ArrayList<String>();
    private List<String> threeNames = new ArrayList<String>();
    private ArrayAdapter<String> oneAdapter;
    private ArrayAdapter<String> twoAdapter;
    private ArrayAdapter<String> threeAdapter;
    private ListView oneLv;
    private ListView twoLv;
    private ListView threeLv;
    /**
     * Indexed by level minus one; readSelection replaces both arrays on each call, so entries
     * below the deepest marked level stay null.
     */
    private String[] selectedIds = new String[3];
    private String[] selectedNames = new String[3];

    public PopupMallCategory(Activity activity, Handler handler, String catId) {
        super(activity, R.layout.popup_mall_category);
        this.mHandler = handler;
        this.catId = catId;

        oneLv = (ListView) view.findViewById(R.id.popup_first_lv);
        oneAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_activated_1, oneNames);
        oneLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        oneLv.setAdapter(oneAdapter);
        oneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A level-one tap resets the two lower columns to their first rows.
                selectOne(position, 0, 0);
            }
        });

        twoLv = (ListView) view.findViewById(R.id.popup_second_lv);
        twoAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_activated_1, twoNames);
        twoLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        twoLv.setAdapter(twoAdapter);
        twoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A level-two tap keeps level one as it is and marks the first level-three row.
                selectTwo(position, 0);
            }
        });

        threeLv = (ListView) view.findViewById(R.id.popup_third_lv);
        threeAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_activated_1, threeNames);
        threeLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        threeLv.setAdapter(threeAdapter);

        view.findViewById(R.id.popup_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int level = readSelection();
                if (callback != null && level > 0) {
                    // The text is the deepest level's name; the ids of levels with no rows are
                    // null.
                    callback.getSelcetCategory(selectedNames[level - 1], selectedIds[0], selectedIds[1], selectedIds[2]);
                }
                dismiss();
            }
        });
        presenter.getMallCategory();
    }

    @Override
    public void setMallCategory(List<MallCategoryData> list) {
        oneList = list;
        oneNames.clear();
        for (MallCategoryData one : list) {
            oneNames.add(one.name);
        }
        oneLv.clearChoices();
        oneAdapter.notifyDataSetChanged();
        if (list.isEmpty()) {
            return;
        }

        // All three stay 0 when catId matches nothing, so the first row of each level gets marked.
        int onePos = 0, twoPos = 0, threePos = 0;
        search:
        for (int i = 0; i < list.size(); i++) {
            MallCategoryData one = list.get(i);
            // A level-one match leaves twoPos and threePos at 0; a plain break suffices because
            // this is the outer loop.
            if (catId.equals(one.id)) {
                onePos = i;
                break;
            }
            List<MallCategoryData.TwoChild> twos = childOf(one);
            for (int j = 0; j < twos.size(); j++) {
                if (catId.equals(twos.get(j).id)) {
                    onePos = i;
                    twoPos = j;
                    break search;
                }
                List<MallCategoryData.TwoChild.ThreeChild> threes = childOf(twos.get(j));
                for (int k = 0; k < threes.size(); k++) {
                    // Example: if catId is the id of list[1].child[2].child[0], the search ends
                    // with onePos 1, twoPos 2 and threePos 0; readSelection then returns 3 and the
                    // message carries what 3 with category_id_1 through category_id_3.
                    if (catId.equals(threes.get(k).id)) {
                        onePos = i;
                        twoPos = j;
                        threePos = k;
                        break search;
                    }
                }
            }
        }
        selectOne(onePos, twoPos, threePos);

        int level = readSelection();
        Bundle bundle = new Bundle();
        for (int i = 0; i < level; i++) {
            bundle.putString("category_id_" + (i + 1), selectedIds[i]);
            bundle.putString("category_name_" + (i + 1), selectedNames[i]);
        }
        // The level count becomes msg.what, and the bundle holds keys only for levels 1 to level.
        Message msg = mHandler.obtainMessage(level);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private void selectOne(int onePos, int twoPos, int threePos) {
        oneLv.setItemChecked(onePos, true);
        // The new parent's children replace twoList; a null child list becomes empty through
        // childOf.
        twoList = childOf(oneList.get(onePos));
        twoNames.clear();
        for (MallCategoryData.TwoChild two : twoList) {
            twoNames.add(two.name);
        }
        // Cleared before the refresh so a mark from the previous parent's list does not carry
        // over.
        twoLv.clearChoices();
        twoAdapter.notifyDataSetChanged();
        if (twoList.isEmpty()) {
            // With no level-two rows there can be no level-three rows, so the third column is
            // emptied.
            showThree(new ArrayList<MallCategoryData.TwoChild.ThreeChild>(), 0);
        } else {
            selectTwo(twoPos, threePos);
        }
    }

    private void selectTwo(int twoPos, int threePos) {
        twoLv.setItemChecked(twoPos, true);
        // twoPos comes from a click or the catId search, so it always lies within twoList here.
        showThree(childOf(twoList.get(twoPos)), threePos);
    }

    private void showThree(List<MallCategoryData.TwoChild.ThreeChild> list, int threePos) {
        threeList = list;
        threeNames.clear();
        for (MallCategoryData.TwoChild.ThreeChild three : list) {
            threeNames.add(three.name);
        }
        // Cleared for the same reason as the second column; with an empty list no row is marked.
        threeLv.clearChoices();
        threeAdapter.notifyDataSetChanged();
        if (!list.isEmpty()) {
            threeLv.setItemChecked(threePos, true);
        }
    }

    /**
     * Returns how many levels have a marked row, from 0 to 3, and rebuilds both selection arrays
     * to match.
     */
    private int readSelection() {
        selectedIds = new String[3];
        selectedNames = new String[3];
        int onePos = oneLv.getCheckedItemPosition();
        if (onePos == ListView.INVALID_POSITION) {
            return 0;
        }
        MallCategoryData one = oneList.get(onePos);
        selectedIds[0] = one.id;
        selectedNames[0] = one.name;
        if (twoList.isEmpty()) {
            return 1;
        }
        // selectOne marks a row here whenever twoList has rows, so this position indexes twoList;
        // showThree gives the third column the same guarantee.
        MallCategoryData.TwoChild two = twoList.get(twoLv.getCheckedItemPosition());
        selectedIds[1] = two.id;
        selectedNames[1] = two.name;
        if (threeList.isEmpty()) {
            return 2;
        }
        MallCategoryData.TwoChild.ThreeChild three = threeList.get(threeLv.getCheckedItemPosition());
        selectedIds[2] = three.id;
        selectedNames[2] = three.name;
        return 3;
    }

    private List<MallCategoryData.TwoChild> childOf(MallCategoryData one) {
        // Null children are treated as an empty level so callers can loop and test isEmpty without
        // null checks.
        return one.child == null ? new ArrayList<MallCategoryData.TwoChild>() : one.child;
    }

    private List<MallCategoryData.TwoChild.ThreeChild> childOf(MallCategoryData.TwoChild two) {
        return two.child == null ? new ArrayList<MallCategoryData.TwoChild.ThreeChild>() : two.child;
    }

    public void setCallback(SelectCategoryCallBack callback) {
        this.callback = callback;
    }

    public interface SelectCategoryCallBack {
        void getSelcetCategory(String data, String oneCategoryId, String twoCategoryId, String threeCategoryId);
    }
}
