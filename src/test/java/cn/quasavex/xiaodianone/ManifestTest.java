/*
 * This test starts every activity that the package manager lists for the app, each time with a
 * logged-in seller. Every activity gets the same intent carrying both extras. It records each
 * activity that throws, or that shows an empty content view without finishing. All failures are
 * collected and reported together in one assertion, so a single run lists every broken screen.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Every Activity in the manifest starts and shows its layout, for a logged-in seller, with the extras their callers
 * give that they can't start without (SelectGoodsActivity's "offline", ShopOneActivity's category "fahterId").
 */
public class ManifestTest extends StandInCase {

    @Test
    public void everyActivityStartsAndShowsItsLayout() throws Exception {
        logIn();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo("cn.quasavex.xiaodianone", PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setComponent(new ComponentName(info.packageName, info.name))
                    .putExtra("offline", 1)
                    .putExtra("fahterId", String.valueOf(server.state.categories.categories.get(0).id));
            try {
                Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                        .setup().get();
                ViewGroup content = activity.findViewById(android.R.id.content);
                // An empty content view is accepted when the activity is already finishing, since
                // it may close on start without setting a layout.
                if (content.getChildCount() == 0 && !activity.isFinishing()) {
                    failed.add(info.name + ": no layout");
                }
            } catch (Throwable e) {
                // Exceptions can come wrapped, so the chain is walked to the innermost cause, and
                // that cause and its top frame are what get reported.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                // A cause may carry no stack trace, in which case "null" is printed as the
                // location.
                StackTraceElement at = cause.getStackTrace().length > 0 ? cause.getStackTrace()[0] : null;
                failed.add(info.name + ": " + cause + " at " + at);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
