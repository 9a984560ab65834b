/*
 * Lets the user reorder grid cells: a long press records the cell and its position and dims it to
 * half opacity, and the next up or cancel event restores full opacity. An up over a different cell
 * asks the adapter, which must be a DragAdapter, to exchange the two positions.
 */
package cn.quasavex.xiaodianone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.quasavex.xiaodianone.adapter.DragAdapter;

/**
 * A grid whose cells the user reorders: a long press picks a cell up (it turns pale) and
 * lifting the finger over another cell moves it there through DragAdapter.exchange.
 */
public class DragGrid extends GridView {

    private int dragPosition = INVALID_POSITION;
    private View dragView;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                dragView = view;
                view.setAlpha(0.5f);
                // Keeps an enclosing parent from taking over the touch stream while a cell is
                // held.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (dragView != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragView.setAlpha(1f);
            dragView = null;
            // pointToPosition gives INVALID_POSITION when the finger lifts over no cell, so a drop
            // between cells or off the grid changes nothing; a cancel never swaps.
            int target = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (action == MotionEvent.ACTION_UP && target != INVALID_POSITION && target != dragPosition) {
                ((DragAdapter) getAdapter()).exchange(dragPosition, target);
            }
            dragPosition = INVALID_POSITION;
        }
        return super.onTouchEvent(ev);
    }
}
