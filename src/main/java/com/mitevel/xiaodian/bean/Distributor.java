/*
 * Holds one commission application record in public fields; every value is a String except is_pay,
 * an int.
 */
package com.mitevel.xiaodian.bean;

/**
 * 申请提成
 */
public class Distributor {

    public String accept_name;
    public String commission;
    public String create_time;
    public String distrib_sn;
    public String distributer_id;
    public String goods_color;
    public String head_ico;
    public String id;
    public String img;

    public String mobile;
    public String name;
    public String no_pay;
    public String nums;
    public String order_no;
    public String pay;
    public String sell_price;
    public String wechat_name;
    /**
     * is_pay is the one int field, while no_pay and pay above are strings.
     */
    public int is_pay;

    public String goods_name;

}
