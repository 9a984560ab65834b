/*
 * Feeds an expandable list whose groups are the strings in dataFather, and whose children for
 * group i are the strings at index i of dataChilde. The two lists must therefore line up, with a
 * non-null child list for every group. Group rows show plain text. Child rows also carry a divider
 * view, whose visibility depends on whether the row is last in its group and whether that group is
 * the last one.
 */
package com.mitevel.xiaodian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import java.util.List;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    private List<String> dataFather;
    private List<List<String>> dataChilde;
    private Context context;


    public MyExpandableListAdapter(Context context, List<String> dataTime, List<List<String>> dataName) {
        this.context = context;
        this.dataFather = dataTime;
        this.dataChilde = dataName;
    }


    @Override
    public int getGroupCount() {
        return dataFather == null ? 0 : dataFather.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // This reads the child list at the group's index, so a missing or null entry fails here
        // instead of counting as zero.
        return dataChilde == null ? 0 : dataChilde.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return dataFather.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return dataChilde.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so the list does not rely on ids to track rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.visitor_father_item, null);
        }
        TextView tv_father = (TextView) convertView.findViewById(R.id.tv_visitor_father);
        String date = dataFather.get(groupPosition);
        tv_father.setText(date);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv_child;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.visitor_child_item, null);
            tv_child = (TextView) convertView.findViewById(R.id.tv_child_visitor_item);
            // Only the text view is cached in the tag; the divider is looked up on every bind.
            convertView.setTag(tv_child);
        } else {
            tv_child = (TextView) convertView.getTag();
        }
        View child_view = convertView.findViewById(R.id.child_view);
        String cName = dataChilde.get(groupPosition).get(childPosition);
        tv_child.setText(cName);
        //判断是否显示底部的条目
        if (childPosition == dataChilde.get(groupPosition).size() - 1) {
            child_view.setVisibility(View.GONE);
            if (groupPosition == dataFather.size() - 1) {
                child_view.setVisibility(View.VISIBLE);
            }
        } else {
            child_view.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
