/*
 * Holds one shop product in private fields, so callers read and change it only through accessors.
 * Every value is a String except select_all, a boolean selection flag that the constructor does
 * not take and that starts false. It implements Serializable, and with no declared
 * serialVersionUID the runtime derives one from the class shape.
 */
package com.mitevel.xiaodian.bean;

import java.io.Serializable;

public class MyShopBean implements Serializable{
    private boolean select_all;
    private String id;
    private String img;
    private String is_del;
    private String name;
    private String one_category;
    private String pre_sell;
    private String seller_cid;
    private String store_nums;
    private String two_category;
    private String wechat_sort;
    private String seller_price;

    /**
     * is_dis and wechat_sort are strings here, unlike the int fields of the same names in
     * GoodData, so values copied between the two need parsing.
     */
    private String is_dis;

    /**
     * Copies the twelve string arguments into the matching fields in order, with no checks, so
     * null or empty values are stored as given. Because all twelve share the String type, swapping
     * two of them, such as id and img, still compiles.
     */
    public MyShopBean(String id, String img, String is_del, String name, String one_category, String pre_sell, String seller_cid, String store_nums, String two_category, String wechat_sort, String seller_price, String is_dis) {
        this.id = id;
        this.img = img;
        this.is_del = is_del;
        this.name = name;
        this.one_category = one_category;
        this.pre_sell = pre_sell;
        this.seller_cid = seller_cid;
        this.store_nums = store_nums;
        this.two_category = two_category;
        this.wechat_sort = wechat_sort;
        this.seller_price = seller_price;
        this.is_dis = is_dis;
    }

    public String getIs_dis() {
        return is_dis;
    }

    public void setIs_dis(String is_dis) {
        this.is_dis = is_dis;
    }

    /**
     * Returns false unless setSelect_all(true) has been called after construction.
     */
    public boolean isSelect_all() {
        return select_all;
    }

    public void setSelect_all(boolean select_all) {
        this.select_all = select_all;
    }

    public String getSeller_price() {
        return seller_price;
    }

    public void setSeller_price(String seller_price) {
        this.seller_price = seller_price;
    }

    /**
     * Getters return the stored reference itself, and setters replace it without any checks.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOne_category() {
        return one_category;
    }

    public void setOne_category(String one_category) {
        this.one_category = one_category;
    }

    public String getPre_sell() {
        return pre_sell;
    }

    public void setPre_sell(String pre_sell) {
        this.pre_sell = pre_sell;
    }

    public String getSeller_cid() {
        return seller_cid;
    }

    public void setSeller_cid(String seller_cid) {
        this.seller_cid = seller_cid;
    }

    public String getStore_nums() {
        return store_nums;
    }

    public void setStore_nums(String store_nums) {
        this.store_nums = store_nums;
    }

    public String getTwo_category() {
        return two_category;
    }

    public void setTwo_category(String two_category) {
        this.two_category = two_category;
    }

    public String getWechat_sort() {
        return wechat_sort;
    }

    public void setWechat_sort(String wechat_sort) {
        this.wechat_sort = wechat_sort;
    }
}
