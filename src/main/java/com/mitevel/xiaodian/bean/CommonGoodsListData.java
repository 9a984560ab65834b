/*
 * Wraps an int code, a message and a list of GoodData items.
 */
package com.mitevel.xiaodian.bean;

import java.util.List;

public class CommonGoodsListData {

    public int code;
    public String msg;
    public List<GoodData> info;

}
