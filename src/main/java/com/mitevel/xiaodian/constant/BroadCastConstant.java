/*
 * Action strings for broadcasts. A sender and a receiver meet only when both use exactly the same
 * string, so the pay and nopay variants are separate channels even though they look alike.
 */
package com.mitevel.xiaodian.constant;

public class BroadCastConstant {

    /**
     * 分销商搜索的广播
     */
    public static final String SEARCH_DISTRIBUTOR_PAY_REFRESH = "com.mitevel.store.distributor.pay.search";
    public static final String SEARCH_DISTRIBUTOR_NOPAY_REFRESH = "com.mitevel.store.distributor.nopay.search";
    /**
     * 商品搜索的广播
     */
    public static final String SEARCH_GOODS_PAY_REFRESH = "com.mitevel.store.distribution.pay.search";
    public static final String SEARCH_GOODS_NOPAY_REFRESH = "com.mitevel.store.distribution.nopay.search";
    //Common
    public static final String SEARCH_REFRESH = "com.mitevel.store.distribution.search";
    public static final String DOWNLOAD_APK_UPDATE_PROGRESS = "com.mitevel.store.download.update";
    public static final String SELECT_TAB = "com.mitevel.store.jpush.select.tab";
}
