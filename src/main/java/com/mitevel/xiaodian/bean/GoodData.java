/*
 * Carries one product's data as public fields, mostly strings, with int flags such as down,
 * status, up, is_del, is_dis and lack, plus lists of images. It implements Serializable, so an
 * instance can be written out together with its Lunimg and Ximg entries, provided the lists it
 * holds are serializable. No serialVersionUID is declared, so the runtime derives one from the
 * class shape, and adding or removing fields changes it.
 */
package com.mitevel.xiaodian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品数据
 */
public class GoodData implements Serializable {
    public String id;
    public String category_id;
    public String goods_name;
    public String img;
    public String cost_price;
    public String pre_sell;
    public String sell_price;
    public String weight;
    public String unit;
    public int down;
    public String store_nums;
    public String exp;
    public String point;
    public int status;
    public String favorite;
    /**
     * detail_img and baby_img hold plain strings, while lunimg and ximg hold wrapper objects that
     * each carry an img field.
     */
    public List<String> detail_img;
    public List<Lunimg> lunimg;
    public List<Ximg> ximg;

    public List<String> baby_img;
    public String seller_pid;
    public String grade;
    public String description;
    public String content;
    public String create_time;
    public String visit;
    public String sale;
    public String seller_cid;
    public String fac_name;
    public String brand_id;
    public String comments;
    public String thumb;
    public String down_time;
    public String up_time;
    public int up;
    public int is_del;
    public String market_price;
    public int wechat_sort;
    public int is_dis;
    public String commission;
    public String code_shop;
    public String keywords;
    public String spec_shop;
    public String spec_array;
    public String ad_img;
    public String seller_id;
    public String model_id;
    public String search_words;
    public String rebate_type;
    public String rebate_value;
    public String sort;
    public String rebate_day;
    public String is_share;
    public int lack;

    public String category_name;
    public String name;

    public String one_category;
    public String two_category;
    public String category;
    public String supplier_name;
    public String seller_cname;
    public String seller_pid_name;
    /**
     * Not transient, so the selection flag is serialized along with the product data.
     */
    public boolean isSelect;//是否是选中的商品

    public String goods_no;
    public String goods_number;

    /**
     * Non-static inner class: each instance keeps a reference to its enclosing GoodData, which is
     * serialized along with it.
     */
    public class Lunimg implements Serializable {
        public String img;
    }

    /**
     * Follows the same enclosing-instance rule as Lunimg.
     */
    public class Ximg implements Serializable {
        public String img;
    }
}
