package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.SelfGoodsStatisticsActivity;
import com.mitevel.xiaodian.activity.VisitorNumActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Visitor statistics: visits per day from the server, the date range picked, and the switch to goods statistics. */
public class VisitorNumTest extends StandInCase {
    private ActivityController<VisitorNumActivity> controller;

    private VisitorNumActivity open() {
        logIn();
        int seller = server.state.sellers.get(0).id;
        // The row fields are seller id, date, time and visitor name, the same shape the list shows
        // as "time  name".
        server.state.shop.visits.add(new String[]{String.valueOf(seller), LocalDate.now().minusDays(1).toString(), "20:05", "老顾客"});
        server.state.shop.visits.add(new String[]{String.valueOf(seller), LocalDate.now().minusDays(40).toString(), "08:00", "旧访客"});
        // setup() takes the activity through create, start and resume, so the screen sends its
        // first request here.
        controller = Robolectric.buildActivity(VisitorNumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VisitorNumActivity.class)).setup();
        return controller.get();
    }

    @After
    public void close() {
        // JUnit makes a new instance per test, and open() can fail before the controller is built,
        // which leaves the field null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static ExpandableListAdapter days(VisitorNumActivity screen) {
        return ((ExpandableListView) screen.findViewById(R.id.elv_visitor_num)).getExpandableListAdapter();
    }

    private static String day(LocalDate date) {
        // Months and days are not padded: month 3 and day 5 give "-3-5", where LocalDate.toString
        // gives "-03-05".
        return date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth();
    }

    private static void pickDate(TextView field, LocalDate date) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker counts months from 0 and LocalDate counts them from 1, hence the minus one.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued tasks, so the picked date reaches its field before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup datePopup() {
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void showsTheVisitsOfTheLastThirtyDaysPerDay() {
        VisitorNumActivity screen = open();
        waitUntil(() -> days(screen) != null);
        assertEquals("4", text(screen, R.id.tv_all_visitor_num));
        assertEquals("0", text(screen, R.id.tv_today_visitor_num));
        assertEquals(day(LocalDate.now()), text(screen, R.id.tv_end_date_visitor));
        // Days run newest first: today with three visits, then yesterday with one.
        assertEquals(2, days(screen).getGroupCount());
        assertEquals(LocalDate.now().toString(), days(screen).getGroup(0));
        assertEquals(3, days(screen).getChildrenCount(0));
        assertEquals("09:12  访客1", days(screen).getChild(0, 0));
        assertEquals("20:05  老顾客", days(screen).getChild(1, 0));
    }

    @Test
    public void aPickedRangeReloadsTheFigures() {
        VisitorNumActivity screen = open();
        waitUntil(() -> days(screen) != null);
        screen.findViewById(R.id.ll_date_visitor).performClick();
        ViewGroup popup = datePopup();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Children 1 and 3 of the popup are the begin and end fields, and child 4 holds the
        // buttons, of which index 1 confirms. These positions follow the popup's layout.
        pickDate((TextView) popup.getChildAt(1), yesterday);
        pickDate((TextView) popup.getChildAt(3), yesterday);
        ((ViewGroup) popup.getChildAt(4)).getChildAt(1).performClick();
        // The reload is asynchronous, so the test waits until the list narrows to the single
        // picked day.
        waitUntil(() -> days(screen).getGroupCount() == 1);
        assertEquals(day(yesterday), text(screen, R.id.tv_begin_date_visitor));
        assertEquals(day(yesterday), text(screen, R.id.tv_end_date_visitor));
        assertEquals("1", text(screen, R.id.tv_all_visitor_num));
        assertEquals("1", text(screen, R.id.tv_today_visitor_num));
        assertEquals(yesterday.toString(), days(screen).getGroup(0));
    }

    @Test
    public void aBeginAfterTheEndIsRefused() {
        VisitorNumActivity screen = open();
        waitUntil(() -> days(screen) != null);
        screen.findViewById(R.id.ll_date_visitor).performClick();
        ViewGroup popup = datePopup();
        // Only the begin moves to tomorrow while the end stays today, so begin is after end.
        pickDate((TextView) popup.getChildAt(1), LocalDate.now().plusDays(1));
        ((ViewGroup) popup.getChildAt(4)).getChildAt(1).performClick();
        assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
        // Still two days, so the refused range triggered no reload.
        assertEquals(2, days(screen).getGroupCount());
    }

    @Test
    public void moreSwitchesToGoodsStatistics() {
        VisitorNumActivity screen = open();
        // "more" opens a popup whose goods entry must start SelfGoodsStatisticsActivity and finish
        // this screen.
        screen.findViewById(R.id.more).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_self_goods_popuwindow).performClick();
        assertEquals(SelfGoodsStatisticsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
