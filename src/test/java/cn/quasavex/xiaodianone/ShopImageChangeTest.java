/*
 * Opens the picture-change screen on the second of two pictures and checks what it hands back to
 * its caller. Rotating turns the shown bitmap a quarter turn. Save uploads it and finishes with
 * SAVETYPE, the position and the new path. The two toolbar buttons finish at once with DELTYPE or
 * MAINTYPE and the position. open() puts a 60×30 PNG on the server, so the shown width tells when
 * loading is done.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mitevel.xiaodian.activity.ImageChangeActivity;
import com.mitevel.xiaodian.bean.ImageItemBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** Picture change: rotate, save and upload, or mark the picture for deletion or as the main one, back to the caller. */
public class ShopImageChangeTest extends StandInCase {

    /**
     * Only wide.png is put on the server; other.png fills index 0 so the opened position is 1, and
     * a wrong index would show in the returned position.
     */
    private ImageChangeActivity open() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // 60 wide by 30 high, so a quarter turn gives 30 by 60, as checked after the rotate click.
        Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.state.files.put("upload/goods/wide.png", png.toByteArray());
        ArrayList<ImageItemBean> list = new ArrayList<>();
        list.add(new Gson().fromJson("{netPath:'upload/goods/other.png'}", ImageItemBean.class));
        list.add(new Gson().fromJson("{netPath:'upload/goods/wide.png'}", ImageItemBean.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageChangeActivity.class)
                .putExtra("list", list).putExtra("position", 1);
        return Robolectric.buildActivity(ImageChangeActivity.class, intent).setup().get();
    }

    private static Bitmap shown(ImageChangeActivity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
    }

    @Test
    public void rotatedPictureIsUploadedAndItsPathReturned() {
        ImageChangeActivity screen = open();
        // Holds only once the drawable is a bitmap 60 pixels wide, that is, the picture loaded
        // from the server.
        waitUntil(() -> ((ImageView) screen.findViewById(R.id.iv_image)).getDrawable() instanceof BitmapDrawable
                && shown(screen).getWidth() == 60);
        screen.findViewById(R.id.btnxz).performClick();
        assertEquals(30, shown(screen).getWidth());
        assertEquals(60, shown(screen).getHeight());
        screen.findViewById(R.id.save).performClick();
        // Save uploads before the screen finishes, so the result is read only after finishing.
        waitUntil(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(ImageChangeActivity.SAVETYPE, result.getIntExtra("type", 0));
        assertEquals(1, result.getIntExtra("position", -1));
        // The returned path must be a key the upload added to the server's files.
        assertTrue(server.state.files.containsKey(result.getStringExtra("path")));
    }

    @Test
    public void deleteAndMainReturnTheirTypeWithThePosition() {
        ImageChangeActivity delete = open();
        // The click on tv_manager_toobar returns DELTYPE and finishes at once, so no wait is
        // needed.
        delete.findViewById(R.id.tv_manager_toobar).performClick();
        assertTrue(delete.isFinishing());
        assertEquals(ImageChangeActivity.DELTYPE, shadowOf(delete).getResultIntent().getIntExtra("type", 0));
        assertEquals(1, shadowOf(delete).getResultIntent().getIntExtra("position", -1));
        // A second screen is opened because the first one has already finished.
        ImageChangeActivity main = open();
        // The click on tv_delete_manager_toobar returns MAINTYPE with RESULT_OK.
        main.findViewById(R.id.tv_delete_manager_toobar).performClick();
        assertEquals(ImageChangeActivity.MAINTYPE, shadowOf(main).getResultIntent().getIntExtra("type", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
    }
}
