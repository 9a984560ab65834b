package cn.quasavex.xiaodianone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapSizeChange {


    private Bitmap btm1;// 要拉伸图片

    /**
     * 缩放图片
     * @param mContext 上下文
     * @param Id 图片ID
     * @param width  新的宽度
     * @param height 新的高度
     * @return 缩放后的图片
     */
    public Bitmap zoomBitmap(Context mContext, int Id,int width,int height) {

        // The decoded source is kept in btm1 after this method returns.
        btm1 = BitmapFactory.decodeResource(mContext.getResources(), Id);
        int w = btm1.getWidth();// 取得拉伸前的宽度
        int h = btm1.getHeight();
        Matrix matrix = new Matrix();// 定义矩阵对象
        // 指定缩放比例（因为要拉伸，故可能是浮点数）
        float scaleWidth = (float) width / w; // 长和宽放大缩小的比例
        float scaleHeight = (float) height / h;
        // The axes scale independently, so aspect ratio is not kept: 200x100 to 100x100 gives 0.5
        // and 1.0.
        matrix.postScale(scaleWidth, scaleHeight);

        // 产生缩放后的Bitmap对象
         Bitmap newbmp = Bitmap.createBitmap(btm1, 0, 0, w, h, matrix, true);
        return newbmp;
    }

}
