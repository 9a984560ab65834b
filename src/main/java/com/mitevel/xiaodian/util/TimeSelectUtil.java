/*
 * Shows a bottom popup where the user picks a begin and an end date and, on confirm, posts the
 * range through EventBus. showPop builds the whole view tree in code on each call, while the two
 * Calendar fields live as long as the object, so a reopened popup shows the last picked range.
 * Tapping a date opens a DatePickerDialog that writes straight into the matching Calendar and its
 * label. Dimming is separate: makeWindowDark lowers the window alpha and the popup's dismiss
 * listener restores it.
 */
package com.mitevel.xiaodian.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;

import de.greenrobot.event.EventBus;

/**
 * Date range picker of the statistics screens: a popup at the bottom of the screen with a begin
 * and an end date (the last 30 days at first). On confirm the range is posted on EventBus as the
 * String "begin,end", each date as y-M-d.
 */
public class TimeSelectUtil {

    /**
     * Set by showPop; addDateRow, pickDate, setWindowAlpha and dp all read it, so they work only
     * after showPop has run.
     */
    private Activity activity;
    private PopupWindow popupWindow;
    /**
     * Both calendars are changed in place by pickDate, which sets only year, month and day.
     */
    private final Calendar begin = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();

    public TimeSelectUtil() {
        // Calendar.add carries over month and year boundaries, so on the 10th of a month begin
        // falls in the previous month.
        begin.add(Calendar.DATE, -30);
    }

    /**
     * Returns the day count of a month given 1-based, e.g. month 2 gives 29 in a leap year and 28
     * otherwise, month 4 gives 30. clear() drops the current time fields, and day 1 keeps the
     * month from rolling over before getActualMaximum reads it.
     */
    public static int getDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public void showPop(Activity activity, View parent) {
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = dp(16);
        content.setPadding(padding, padding, padding, padding);

        // The returned views are the date labels, not the captions, so the click listeners can
        // rewrite them after a pick.
        final TextView beginTv = addDateRow(content, "开始日期", begin);
        final TextView endTv = addDateRow(content, "结束日期", end);
        beginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(begin, beginTv);
            }
        });
        endTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(end, endTv);
            }
        });

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reversed range shows a toast and leaves the popup open for correction.
                if (begin.after(end)) {
                    ToastUtils.showMessage("开始日期不能晚于结束日期");
                    return;
                }
                popupWindow.dismiss();
                EventBus.getDefault().post(format(begin) + "," + format(end));
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);

        // The last argument makes the popup focusable, so taps outside and the back key close it;
        // every way of closing runs the dismiss listener.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dims the window to half opacity; showPop does not call it, and any dismiss of the popup
     * brings alpha back to 1.
     */
    public void makeWindowDark() {
        setWindowAlpha(0.5f);
    }

    private TextView addDateRow(LinearLayout content, String label, Calendar date) {
        TextView labelTv = new TextView(activity);
        labelTv.setText(label);
        content.addView(labelTv);
        TextView dateTv = new TextView(activity);
        dateTv.setText(format(date));
        dateTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dateTv.setPadding(0, dp(8), 0, dp(16));
        content.addView(dateTv);
        return dateTv;
    }

    /**
     * DatePickerDialog uses the same 0-based month as Calendar, so values pass both ways
     * unchanged.
     */
    private void pickDate(final Calendar date, final TextView dateTv) {
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                date.set(year, month, dayOfMonth);
                dateTv.setText(format(date));
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Converts dp to pixels and truncates, e.g. 16 dp at density 1.5 is 24 px, 8 dp at 1.75 is 14
     * px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * Calendar.MONTH is 0-based, hence +1; nothing is zero padded, so month field 0 and day 5 give
     * year-1-5.
     */
    private static String format(Calendar date) {
        return date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.DAY_OF_MONTH);
    }
}
