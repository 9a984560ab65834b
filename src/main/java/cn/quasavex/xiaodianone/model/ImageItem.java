package cn.quasavex.xiaodianone.model;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.Serializable;

/**
 * Describes an image by its paths, a server result and a selection flag, and loads its Bitmap
 * lazily from imagePath.
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public String serverResultInfo;
    public boolean isSelected = false;
    /**
     * Transient, so it is null after deserialization and getBitmap reloads it.
     */
    public transient Bitmap bitmap;
    public Bitmap getBitmap() {
        if(bitmap == null){
            try {
                bitmap = Bimp.revitionImageSize(imagePath);
            } catch (IOException e) {
                // On failure bitmap stays null, and the next call tries the load again.
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
