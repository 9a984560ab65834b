/*
 * Robolectric tests that drive the certification screens as a user would and then check what
 * reached server.state, the server data from StandInCase. The personal test starts from shop
 * settings, follows the activity-for-result it launches, fills the form and feeds the result back
 * so settings reloads its label; the enterprise test opens the form directly. addPhoto goes
 * through the photo popup and the image selector result, and page finds the fragment view holding
 * each form.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.OwnerCertificationActivity;
import com.mitevel.xiaodian.activity.ShopSettingsActivity;
import com.mitevel.xiaodian.fragment.EnterpriseCertificationFragment;
import com.mitevel.xiaodian.fragment.PersonalAuthenticationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.ShopState;

/** Owner certification, personal or enterprise: photos uploaded, the form saved, and the state shop settings reads. */
public class AccountCertificationTest extends StandInCase {

    @Test
    public void personalCertificationFromShopSettingsGoesUnderReview() throws Exception {
        ShopState.Seller seller = server.state.sellers.get(0);
        // Store state 4 is what lets settings show the certification_failure label awaited below.
        seller.storeState = 4;
        logIn();
        ShopSettingsActivity settings = Robolectric.buildActivity(ShopSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopSettingsActivity.class)).setup().get();
        // Waiting for the label means settings has loaded the seller before the row is tapped.
        waitUntil(() -> settings.getString(R.string.certification_failure).equals(label(settings)));
        settings.findViewById(R.id.owner_certification_ll).performClick();
        // The form is built from the exact Intent settings started, so it gets whatever extras
        // settings put in.
        ShadowActivity.IntentForResult form = shadowOf(settings).getNextStartedActivityForResult();
        OwnerCertificationActivity cert = Robolectric.buildActivity(OwnerCertificationActivity.class, form.intent).setup().get();
        View page = page(cert, PersonalAuthenticationFragment.class);
        ((EditText) page.findViewById(R.id.owner_name_tv)).setText("王小二");
        addPhoto(cert, page, R.id.imageView01, R.id.delImage01);
        addPhoto(cert, page, R.id.imageView02, R.id.delImage02);
        // With a name and two of three photos, submit stays disabled.
        assertFalse(page.findViewById(R.id.submit_btn).isEnabled());
        addPhoto(cert, page, R.id.imageView03, R.id.delImage03);
        // Deleting a photo must disable submit again; the slot is then refilled so all three are
        // present at submit.
        page.findViewById(R.id.delImage01).performClick();
        assertFalse(page.findViewById(R.id.submit_btn).isEnabled());
        addPhoto(cert, page, R.id.imageView01, R.id.delImage01);
        page.findViewById(R.id.submit_btn).performClick();
        waitUntil(cert::isFinishing);
        // Robolectric does not deliver results by itself, so the form's result is handed to
        // settings by hand.
        shadowOf(settings).receiveResult(form.intent, shadowOf(cert).getResultCode(), shadowOf(cert).getResultIntent());
        waitUntil(() -> settings.getString(R.string.certification_middle).equals(label(settings)));
        assertEquals("王小二", seller.trueName);
        assertEquals(3, seller.certPics.size());
        // Every stored picture path must be a file the server received, so each photo was
        // uploaded, not only named.
        assertTrue(server.state.files.keySet().containsAll(seller.certPics));
    }

    @Test
    public void enterpriseCertificationSendsTheCompanyAndFourPhotos() throws Exception {
        logIn();
        OwnerCertificationActivity cert = Robolectric.buildActivity(OwnerCertificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OwnerCertificationActivity.class)).setup().get();
        // tv02 switches the form to the enterprise page.
        cert.findViewById(R.id.tv02).performClick();
        View page = page(cert, EnterpriseCertificationFragment.class);
        ((EditText) page.findViewById(R.id.enterprise_name_tv)).setText("小店贸易有限公司");
        ((EditText) page.findViewById(R.id.enterprise_legal_person_tv)).setText("王小二");
        addPhoto(cert, page, R.id.imageView01, R.id.delImage01);
        addPhoto(cert, page, R.id.imageView02, R.id.delImage02);
        addPhoto(cert, page, R.id.imageView03, R.id.delImage03);
        addPhoto(cert, page, R.id.imageView04, R.id.delImage04);
        page.findViewById(R.id.submit_btn).performClick();
        waitUntil(cert::isFinishing);
        ShopState.Seller seller = server.state.sellers.get(0);
        assertEquals(Activity.RESULT_OK, shadowOf(cert).getResultCode());
        // State 3 and certType 1 are what an enterprise submission leaves on the seller.
        assertEquals(3, seller.storeState);
        assertEquals(1, seller.certType);
        assertEquals("小店贸易有限公司", seller.companyName);
        assertEquals("王小二", seller.companyContacts);
        assertEquals(4, seller.certPics.size());
        assertTrue(server.state.files.keySet().containsAll(seller.certPics));
    }

    /** Taps a photo slot, picks a picture in the image selector, and waits until the slot shows it uploaded. */
    private static void addPhoto(OwnerCertificationActivity cert, View page, int slot, int delete) throws Exception {
        // The slot tap opens a popup whose llHeaderFromSD row starts the image selector for a
        // result.
        page.findViewById(slot).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.llHeaderFromSD).performClick();
        ShadowActivity.IntentForResult selector = shadowOf(cert).getNextStartedActivityForResult();
        // nanoTime keeps file names apart across repeated calls, so each slot gets its own
        // picture.
        File picture = new File(cert.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        // The selector answers with a list of paths under outputList, here just the PNG written
        // above.
        shadowOf(cert).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
        waitUntil(() -> page.findViewById(delete).getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the view of the first shown fragment of the given type, or fails the test when none
     * is present.
     */
    private static View page(OwnerCertificationActivity cert, Class<? extends Fragment> type) {
        for (Fragment fragment : cert.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static String label(ShopSettingsActivity settings) {
        return ((TextView) settings.findViewById(R.id.owner_certification_tv)).getText().toString();
    }
}
