/*
 * Single-method callback interface that receives the integer index of a selected item.
 */
package com.mitevel.xiaodian.widget.wheelview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
