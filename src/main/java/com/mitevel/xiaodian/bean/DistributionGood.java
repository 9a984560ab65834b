/*
 * Holds one distribution record in public fields, all strings except is_pay, which is an int.
 */
package com.mitevel.xiaodian.bean;

public class DistributionGood {

    public String commission;
    public String fname;
    public String goods_color;
    public String img;
    public String level;
    public String mobile;
    public String name;
    public String nums;
    public String order_time;
    public String sell_price;
    public String wechat_name;
    public String id;
    public String distrib_sn;
    public String accept_name;
    public String order_no;
    /**
     * This is the only int field here, so compare it numerically rather than as text.
     */
    public int is_pay;

    public String goods_name;

}
