package cn.quasavex.xiaodianone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevel.xiaodian.dialog.LoadingViewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import cn.quasavex.xiaodianone.activity.LoginActivity;
import cn.quasavex.xiaodianone.controller.HttpRequestManager;
import cn.quasavex.xiaodianone.db.MessageInfoDBManager;
import cn.quasavex.xiaodianone.util.ClickTimeUtils;

import standin.ShopServer;
import standin.ShopState;

/** The base of the job tests: the app under Robolectric, and the stand-in backend, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInCase {
    protected ShopServer server;

    @Before
    public void startStandIn() throws Exception {
        server = ShopServer.start().reset();
    }

    /** Each test is a new start of the app: the statics a new process begins with (Robolectric keeps them). */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LoginActivity.class, "isLogout", false);
        ReflectionHelpers.setStaticField(MessageInfoDBManager.class, "mdbManager", null);
        ReflectionHelpers.setStaticField(HttpRequestManager.class, "httpRequestManager", null);
        ReflectionHelpers.setStaticField(ClickTimeUtils.class, "lastClickTime", -500L);
    }

    /** Lets the requests a test started be answered within it: a late reply would land in the next test's looper. */
    @After
    public void finishRequests() {
        waitUntil(() -> server.quietFor(200));
    }

    /** The text a TextView of the screen shows. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text a TextView within the view shows. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text a TextView of a list's row shows. */
    protected static String text(ListView list, int row, int id) {
        return text(list.getAdapter().getView(row, null, list), id);
    }

    /** Waits until no loading dialog shows: the requests a screen made are answered. */
    protected static void settle() {
        waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof LoadingViewDialog && d.isShowing()));
    }

    /** Runs the main looper, while the HTTP threads answer, until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app from its launcher: the login screen. */
    protected static LoginActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("cn.quasavex.xiaodianone", LoginActivity.class.getName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits until the activity starts another (a permission request aside), and returns that Intent. */
    protected static Intent waitForNext(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction());
        });
        return next[0];
    }

    /**
     * Logs in as the stand-in's seller from the launcher, as a user does (who waits when the app logs in by itself
     * with the remembered credentials); returns the Intent that opens MainActivity (what earlier screens started,
     * such as a permission request, no longer counts).
     */
    protected static Intent logIn() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginActivity login = launch();
        if (login.progressDialog == null || !login.progressDialog.isShowing()) {
            type(login, R.id.et_login_username, ShopState.SELLER_PHONE);
            type(login, R.id.et_login_password, ShopState.SELLER_PASSWORD);
            login.findViewById(R.id.btn_login).performClick();
        }
        return waitForNext(login);
    }
}
