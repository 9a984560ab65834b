package com.mitevel.xiaodian.widget.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch (tapped or slid) that starts off and tells its SlideListener when it opens
 * or closes.
 */
public class SlideSwitch extends SwitchCompat {

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(final SlideListener listener) {
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    listener.open();
                } else {
                    listener.close();
                }
            }
        });
    }

    public interface SlideListener {
        void open();

        void close();
    }
}
