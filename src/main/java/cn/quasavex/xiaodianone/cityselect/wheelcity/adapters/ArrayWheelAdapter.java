/*
 * Each row is a TextView built or reused by getTextView and set to the element's toString. The
 * array is kept by reference. The DataSetObservable only stores the observers that wheels
 * register, and nothing here notifies them, so a wheel sees a change only when it rebuilds for
 * another reason.
 */
package cn.quasavex.xiaodianone.cityselect.wheelcity.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevel.xiaodian.wheelview.adapter.WheelViewAdapter;

/**
 * Shows the items of an array on a WheelView, one centred line of text each.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    /**
     * Applied every time getTextView returns a view, so a change reaches only the views made or
     * reused afterwards.
     */
    private int textSize = 18;
    private final DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /** The text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = getTextView(convertView);
        // index must lie in 0..length-1; a null element throws at toString.
        view.setText(items[index].toString());
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = getTextView(convertView);
        view.setText("");
        return view;
    }

    private TextView getTextView(View convertView) {
        TextView view;
        // Only a TextView is reused; any other convertView, or null, gets a new view.
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = new TextView(context);
            // 8 dp in pixels; at a density of 2 this gives 16 px above and below and 8 px at the
            // sides.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            view.setPadding(padding / 2, padding, padding / 2, padding);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine();
            view.setTextColor(0xFF333333);
            // Full width inside the wheel's vertical column, so the centred text spans the whole
            // wheel.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
