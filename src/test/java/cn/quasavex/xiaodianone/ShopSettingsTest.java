package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.AssessManagerActivity;
import com.mitevel.xiaodian.activity.ModuleManagerActivity;
import com.mitevel.xiaodian.activity.OwnerCertificationActivity;
import com.mitevel.xiaodian.activity.ShopInfoSetActivity;
import com.mitevel.xiaodian.activity.ShopSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.quasavex.xiaodianone.activity.ShopNoticeActivity;

/** Shop settings: the owner-certification state from the server, and the entries that open their screens. */
public class ShopSettingsTest extends StandInCase {

    private ShopSettingsActivity open(int storeState) {
        logIn();
        server.state.sellers.get(0).storeState = storeState;
        ShopSettingsActivity settings = Robolectric.buildActivity(ShopSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopSettingsActivity.class)).setup().get();
        return settings;
    }

    private static String label(Activity settings) {
        return ((TextView) settings.findViewById(R.id.owner_certification_tv)).getText().toString();
    }

    @Test
    public void failedCertificationShowsTheDotOpensTheFormAndRefreshesOnItsResult() {
        ShopSettingsActivity settings = open(4);
        // With storeState 4, the label settles on the failure text once the reply is handled.
        waitUntil(() -> label(settings).equals(settings.getString(R.string.certification_failure)));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.circle_iv).getVisibility());
        settings.findViewById(R.id.owner_certification_ll).performClick();
        ShadowActivity.IntentForResult form = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(OwnerCertificationActivity.class.getName(), form.intent.getComponent().getClassName());
        // The state is changed before the result is delivered, so the refresh that the result
        // triggers reads 3 and the label moves to the certification_middle text.
        server.state.sellers.get(0).storeState = 3;
        // receiveResult calls onActivityResult with RESULT_OK, as if the form had been submitted.
        shadowOf(settings).receiveResult(form.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> label(settings).equals(settings.getString(R.string.certification_middle)));
        assertEquals(View.GONE, settings.findViewById(R.id.circle_iv).getVisibility());
    }

    @Test
    public void certifiedShopOpensNoForm() {
        ShopSettingsActivity settings = open(1);
        waitUntil(() -> label(settings).equals(settings.getString(R.string.certification_have)));
        settings.findViewById(R.id.owner_certification_ll).performClick();
        // Null means the click started nothing: a certified shop does not open the form.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void entriesOpenTheirScreens() {
        // State 2 only sets up the screen for the entries; this test does not wait for the label.
        ShopSettingsActivity settings = open(2);
        settings.findViewById(R.id.shop_info_ll).performClick();
        ShadowActivity.IntentForResult info = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ShopInfoSetActivity.class.getName(), info.intent.getComponent().getClassName());
        // The shop info screen is opened for a result, with request code 333.
        assertEquals(333, info.requestCode);
        assertOpens(settings, R.id.shop_notices_ll, ShopNoticeActivity.class);
        assertOpens(settings, R.id.module_manage_ll, ModuleManagerActivity.class);
        assertOpens(settings, R.id.decoration_manage_ll, ModuleManagerActivity.class);
        Intent assess = assertOpens(settings, R.id.evaluation_manage_ll, AssessManagerActivity.class);
        // Building the evaluation screen from the Intent the entry sent must leave it open, so
        // that Intent must carry what the screen needs to start.
        assertFalse(Robolectric.buildActivity(AssessManagerActivity.class, assess).setup().get().isFinishing());
    }

    private static Intent assertOpens(Activity from, int entry, Class<?> screen) {
        from.findViewById(entry).performClick();
        // Taking the Intent off the queue keeps the next call from seeing this one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
