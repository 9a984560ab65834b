/*
 * Lazily creates one shared instance, and constructing it sets the static listBB to a new empty
 * ArrayList.
 */
package com.mitevel.xiaodian.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的基础服务
 */
public class SingleListBB {

    //订单中的imageBean单例
    public static List<ImageItemBean> listBB;

    private static SingleListBB bb;

    private SingleListBB() {
        listBB = new ArrayList<>();
    }

    /**
     * listBB stays null until this method first runs, so call it before using listBB.
     */
    public static SingleListBB getSingleListBB() {
        if (bb == null) {
            bb = new SingleListBB();
        }
        return bb;
    }
}
