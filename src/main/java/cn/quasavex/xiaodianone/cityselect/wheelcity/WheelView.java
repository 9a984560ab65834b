/*
 * Keeps one vertical LinearLayout holding a view for every adapter item and shifts it with
 * setTranslationY so that the current item sits between the two drawn lines, moved by
 * scrollingOffset pixels of unfinished drag. Every touch goes to a GestureDetector. A drag calls
 * doScroll directly, while a fling starts the Scroller, and scrollStep feeds its motion into
 * doScroll frame by frame. doScroll turns whole row heights of offset into a new current item and
 * tells the listeners. justify then animates the leftover offset back to zero through the same
 * scrollStep. Adapter changes rebuild the children and measure again.
 */
package cn.quasavex.xiaodianone.cityselect.wheelcity;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.mitevel.xiaodian.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the adapter's items stand in a column that the user drags or flings; the
 * item that comes to rest between the two lines in the middle is the current item. Without an
 * exact height from its layout the wheel is as tall as its visible items.
 */
public class WheelView extends ViewGroup {

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    /**
     * Height of the first child, taken in onMeasure and used as the height of every row; it stays
     * zero while there are no items, and then doScroll does nothing.
     */
    private int itemHeight;
    /**
     * Pixels the column is moved away from the centred position of currentItem; doScroll folds
     * whole rows of it into the current item.
     */
    private int scrollingOffset;
    /**
     * Last Scroller y already passed to doScroll; it is reset to 0 before each fling or
     * startScroll because both begin at y 0.
     */
    private int lastScrollY;

    private final LinearLayout itemsLayout;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // False once the Scroller has been forced to finish, so a stopped animation is not
            // posted again.
            if (!scroller.computeScrollOffset()) {
                return;
            }
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                justify();
            } else {
                ViewCompat.postOnAnimation(WheelView.this, this);
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // Wrap-content height makes the column as tall as all its items; only its translation
        // decides which part shows inside the wheel.
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scroller = new Scroller(context);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(2);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so that a touch holds the column, and asks the parent not
                // to take the drag. Returning true lets the detector see the rest of the gesture.
                scroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the new one, so it is negated to make a
                // downward drag positive.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Starts at 0 with bounds wide enough that only the velocity decides how far the
                // column goes.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                ViewCompat.postOnAnimation(WheelView.this, scrollStep);
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index outside the adapter's items is ignored. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        // Cancels any running scroll and any leftover offset so the new item lands exactly
        // centred; an index equal to the current one has already returned, so listeners hear
        // nothing.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(index);
        updateItemsPosition();
    }

    private void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        // Listeners run synchronously, in the order they were added, each with the old and the new
        // index.
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private void rebuildItems() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            old.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        if (viewAdapter != null) {
            for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
                // The old child at the same index is offered to the adapter for reuse; old
                // children beyond the new count are dropped.
                itemsLayout.addView(viewAdapter.getItem(i, i < old.size() ? old.get(i) : null, itemsLayout));
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is taken as given whatever the mode, and the column is measured with unbounded
        // height so each child gets its natural height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
        // With 40 px rows and 5 visible items the wheel asks for 200 px; an exact height from the
        // layout wins, and an at-most limit caps the request.
        setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The column is laid out from the top at its full height; updateItemsPosition then shifts
        // it into place.
        itemsLayout.layout(0, 0, r - l, itemsLayout.getMeasuredHeight());
        updateItemsPosition();
    }

    private void updateItemsPosition() {
        // With a 200 px wheel, 40 px rows, item 3 and no offset, this is 80 - 120 = -40, which
        // puts the top of item 3 at 80, on the upper line.
        itemsLayout.setTranslationY((getHeight() - itemHeight) / 2 - currentItem * itemHeight + scrollingOffset);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the children so they stay on top.
        super.dispatchDraw(canvas);
        float top = (getHeight() - itemHeight) / 2;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is taken from the children, so the item views never receive touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed, so a disabled wheel or one without an adapter lets nothing
        // through.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        int action = event.getActionMasked();
        // A fling makes the detector return true and ends through scrollStep; any other lift or
        // cancel snaps the column straight away.
        if (!gestureDetector.onTouchEvent(event)
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    /** Moves the column by delta pixels (down when positive), changing the current item on the way. */
    private void doScroll(int delta) {
        int count = viewAdapter.getItemsCount();
        if (itemHeight == 0 || count == 0) {
            return;
        }
        scrollingOffset += delta;
        // With 40 px rows, current item 2, offset 0 and delta +50, the offset of 50 rounds to 1
        // row, so position is 1, the offset becomes 10 and item 1 becomes current.
        int moved = Math.round((float) scrollingOffset / itemHeight);
        int position = Math.max(0, Math.min(count - 1, currentItem - moved));
        scrollingOffset -= (currentItem - position) * itemHeight;
        // A downward excess at the first item, or an upward one at the last, is dropped and any
        // fling stopped, so the column never runs past its ends.
        if ((position == 0 && scrollingOffset > 0) || (position == count - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        if (position != currentItem) {
            changeCurrentItem(position);
        }
        updateItemsPosition();
    }

    /** Brings the current item back to the middle once the column stops. */
    private void justify() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            // Scrolls by minus the offset over 300 ms; scrollStep passes the motion through
            // doScroll until the offset reaches zero.
            scroller.startScroll(0, 0, 0, -scrollingOffset, 300);
            ViewCompat.postOnAnimation(this, scrollStep);
        }
    }
}
