/*
 * Adds no behaviour of its own: the constructor only passes the row layout and the two button ids
 * up to SelfGoodRecyclerAdapter.
 */
package com.mitevel.xiaodian.adapter;

import android.content.Context;

import cn.quasavex.xiaodianone.R;

/**
 * 分类商品列表适配器：与自营商品列表相同（商品信息、推荐/取消推荐和编辑按钮，末尾可显示加载更多提示条），
 * 按钮 id 为 good_recommend_btn、good_edit_btn
 */
public class SortGoodRecyclerAdapter extends SelfGoodRecyclerAdapter {

    public SortGoodRecyclerAdapter(Context mContext) {
        super(mContext, R.layout.item_recyc_sort_good, R.id.good_recommend_btn, R.id.good_edit_btn);
    }
}
