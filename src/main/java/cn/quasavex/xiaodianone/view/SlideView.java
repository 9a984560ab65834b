package cn.quasavex.xiaodianone.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A list row that the user slides to the left to uncover the views past its width (such as a
 * delete button); on release it settles fully open or fully closed.
 */
public class SlideView extends HorizontalScrollView {

    public SlideView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getChildCount() > 0) {
            int hidden = getChildAt(0).getWidth() - getWidth();
            smoothScrollTo(getScrollX() > hidden / 2 ? hidden : 0, 0);
        }
        return handled;
    }
}
