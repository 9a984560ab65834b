package cn.quasavex.xiaodianone.model;

import java.util.ArrayList;

/**
 * The personal (ID card) pictures chosen on the registration screen.
 */
public class Bimp2 {

    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
