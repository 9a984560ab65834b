/*
 * Turns a list of XDFenLeiBean.InfoBean into expandable rows: each group is a first-level
 * category, and its children are its sub-categories followed by one trailing add row. Row taps
 * open SortEditActivity with a type extra and the ids it needs. The add and child-edit intents
 * also carry the parallel groupIds/groupNames lists, which the constructor builds once. Deletes
 * for groups and children both go through deleteSort. deleteSort refuses categories that still
 * have goods, posts the delete and, on code 0, sends a message to the handler. The adapter never
 * edits mList itself.
 */
package com.mitevel.xiaodian.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.activity.SortEditActivity;
import com.mitevel.xiaodian.activity.SortManagerActivity;
import com.mitevel.xiaodian.bean.XDFenLeiBean;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 分类管理列表：一级分类为组，二级分类为子项，每组末尾一项为添加二级分类。
 * 编辑与添加打开SortEditActivity；删除成功后向handler发送SortManagerActivity.DELET_SORT_SUCCESS。
 * 默认分类(is_default为"1")不可编辑、删除，也不显示子项。type为调用方的列表模式（SortManagerActivity传2，管理模式）。
 */
public class SortManagerListAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, start SortEditActivity and look up toast strings.
     */
    private Context mContext;
    private List<XDFenLeiBean.InfoBean> mList;
    /**
     * Receives DELET_SORT_SUCCESS after a successful delete; updating the list is left to whoever
     * handles that message.
     */
    private Handler mHandler;
    /**
     * Read once at construction and sent as seller_id with every delete request.
     */
    private String mSellerId;
    // 可作为所属分类的一级分类（非默认分类）名与ID，两者下标一一对应
    private ArrayList<String> mGroupNames = new ArrayList<>();
    private ArrayList<String> mGroupIds = new ArrayList<>();

    public SortManagerListAdapter(Context context, List<XDFenLeiBean.InfoBean> list, int type, Handler handler) {
        mContext = context;
        mList = list;
        mHandler = handler;
        mSellerId = new SharedPreferencesUtils(context).getShopId();
        // Walks the list once, in order, and is not repeated, so later changes to mList do not
        // reach these two lists; for example [default, A, B] gives names [A, B] and ids [A.id,
        // B.id].
        for (XDFenLeiBean.InfoBean infoBean : list) {
            if (!isDefault(infoBean)) {
                mGroupNames.add(infoBean.getCategory_name());
                mGroupIds.add(infoBean.getId());
            }
        }
    }

    /**
     * Comparing from the literal side means a null is_default counts as not default instead of
     * throwing.
     */
    private boolean isDefault(XDFenLeiBean.InfoBean infoBean) {
        return "1".equals(infoBean.getIs_default());
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        XDFenLeiBean.InfoBean infoBean = mList.get(groupPosition);
        // Returning 0 keeps a default group from expanding, so it also gets no add row.
        if (isDefault(infoBean)) {
            return 0;
        }
        // 最后一项为添加二级分类
        return infoBean.getChild().size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only sub-category positions are valid here; the add-row position (child size) has no
        // bean in the child list.
        return mList.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are row positions, not category ids, so they do not follow a category when the list
        // changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Group rows are inflated once and their views cached in the tag, so recycled rows skip
        // the findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.fenlei_manager_item, null);
            holder = new GroupHolder();
            holder.clickLl = (LinearLayout) convertView.findViewById(R.id.ll_click);
            holder.deleteLl = (LinearLayout) convertView.findViewById(R.id.iv_father_delete_fenlei_manager_item);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_father_name_fenlei_manager_item);
            holder.editIv = (ImageView) convertView.findViewById(R.id.iv_father_bianji_fenlei_manager_item);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Final so the listeners created below capture this row's category and not one from a
        // later bind of the same recycled view.
        final XDFenLeiBean.InfoBean infoBean = mList.get(groupPosition);
        holder.nameTv.setText(infoBean.getCategory_name());
        // Recycled rows can carry an earlier category's state, so both branches set visibility and
        // listeners; clearing the listeners stops a default row from keeping another category's
        // edit and delete handlers.
        if (isDefault(infoBean)) {
            // 默认分类不可删除、编辑
            holder.deleteLl.setVisibility(View.INVISIBLE);
            holder.editIv.setVisibility(View.GONE);
            holder.clickLl.setOnClickListener(null);
            holder.deleteLl.setOnClickListener(null);
        } else {
            holder.deleteLl.setVisibility(View.VISIBLE);
            holder.editIv.setVisibility(View.VISIBLE);
            // The whole ll_click area, not just the edit icon, opens the first-level editor with
            // the category's current name and id.
            holder.clickLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SortEditActivity.class);
                    intent.putExtra("type", SortEditActivity.TYPE_EDIT_FIRST);
                    intent.putExtra("name", infoBean.getCategory_name());
                    intent.putExtra("id", infoBean.getId());
                    mContext.startActivity(intent);
                }
            });
            holder.deleteLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods count is passed along so deleteSort can refuse a non-empty
                    // category before any request is made.
                    deleteSort(infoBean.getId(), infoBean.getCount());
                }
            });
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final XDFenLeiBean.InfoBean infoBean = mList.get(groupPosition);
        View view;
        // A position equal to the sub-category count is the trailing add row. Every call inflates
        // a fresh view, so the add layout and the child layout are never swapped into each other
        // through convertView.
        if (childPosition == infoBean.getChild().size()) {
            view = View.inflate(mContext, R.layout.feilei_manager_two_item, null);
            LinearLayout addLl = (LinearLayout) view.findViewById(R.id.two_level_classification_ll);
            addLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SortEditActivity.class);
                    intent.putExtra("type", SortEditActivity.TYPE_ADD_SECOND);
                    // groupName is the group the add row sits under; groupIds/groupNames are the
                    // non-default groups offered as possible parents.
                    intent.putExtra("groupName", infoBean.getCategory_name());
                    intent.putStringArrayListExtra("groupIds", mGroupIds);
                    intent.putStringArrayListExtra("groupNames", mGroupNames);
                    mContext.startActivity(intent);
                }
            });
        } else {
            final XDFenLeiBean.InfoBean.ChildBean childBean = infoBean.getChild().get(childPosition);
            view = View.inflate(mContext, R.layout.fenlei_manager_child_item, null);
            TextView nameTv = (TextView) view.findViewById(R.id.tv_child_name_fenlei_manager_item);
            nameTv.setText(childBean.getCategory_name());
            LinearLayout clickLl = (LinearLayout) view.findViewById(R.id.ll_click);
            clickLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SortEditActivity.class);
                    // The second-level editor gets the child's name and id plus its current group
                    // name and the same parent choices as the add row.
                    intent.putExtra("type", SortEditActivity.TYPE_EDIT_SECOND);
                    intent.putExtra("name", childBean.getCategory_name());
                    intent.putExtra("id", childBean.getId());
                    intent.putExtra("groupName", infoBean.getCategory_name());
                    intent.putStringArrayListExtra("groupIds", mGroupIds);
                    intent.putStringArrayListExtra("groupNames", mGroupNames);
                    mContext.startActivity(intent);
                }
            });
            LinearLayout deleteLl = (LinearLayout) view.findViewById(R.id.iv_child_delete_fenlei_manager_item);
            deleteLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Child deletes go through the same check, using the child's own goods count.
                    deleteSort(childBean.getId(), childBean.getCount());
                }
            });
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Clicks are handled by the listeners set inside each row; returning true keeps child rows
        // enabled.
        return true;
    }

    /**
     * 删除分类，分类下有商品时不删除
     */
    private void deleteSort(String id, int count) {
        // Any non-zero count (for example 5 goods) shows a toast and returns, so the server is
        // only asked to delete categories with no goods.
        if (count != 0) {
            ToastUtils.showMessage(mContext.getString(R.string.adapters_sort_has_goods));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("seller_id", mSellerId);
        params.put("id", id);
        // Posts seller_id and the category id; the toast messages are the only feedback for a
        // network failure.
        OkHttpUtils.getInstance().httpPost(mContext, true, "http://shop.example/webapi/index.php?controller=seller_category&action=deleteCategory", params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.showMessage(mContext.getString(R.string.net_work_exception));
            }

            @Override
            public void onSuccess(String response) {
                // Only code 0 notifies the handler; any other code shows the failure toast and
                // leaves the handler untouched.
                if (JsonUtils.getCode(response) == 0) {
                    ToastUtils.showMessage(mContext.getString(R.string.adapters_delete_success));
                    mHandler.sendEmptyMessage(SortManagerActivity.DELET_SORT_SUCCESS);
                } else {
                    ToastUtils.showMessage(mContext.getString(R.string.adapters_delete_failure));
                }
            }
        });
    }

    /**
     * Caches the four views of a group row in the row's tag.
     */
    private class GroupHolder {
        LinearLayout clickLl;
        LinearLayout deleteLl;
        TextView nameTv;
        ImageView editIv;
    }
}
