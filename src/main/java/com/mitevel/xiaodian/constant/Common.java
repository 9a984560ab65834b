/*
 * Distinct integer codes, one for each field or action named in its comment, so a switch or
 * comparison on a code can tell them apart.
 */
package com.mitevel.xiaodian.constant;

public class Common {
    /**
     * 上传图片
     */
    public static final int UPLOAD_PIC = 100;
    /**
     * 修改地址
     */
    public static final int DETAIL_ADDRESS = 101;
    /**
     * 店铺欢迎词
     */
    public static final int SHOP_WELCOME = 12;
    /**
     * 店铺名称
     */
    public static final int SHOP_NAME = 11;
    /**
     * 店铺简介
     */
    public static final int SHOP_PROFILE = 102;
    /**
     * 订单备注
     */
    public static final int ORDER_RAMARKS = 201;
}
