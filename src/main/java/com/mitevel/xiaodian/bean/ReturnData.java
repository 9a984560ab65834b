package com.mitevel.xiaodian.bean;

/**
 * 小中心，设置界面，未加入时的文件名，为加入时是否退款
 * PS：该类的对象就指代一句话和单选框旁边字体
 */
public class ReturnData {
    public String saleRetunName;
    public String refundRetunName;
    public int radio;//0 否 1 是
    /**
     * dis_refund_id is a primitive int, so an unset id reads 0.
     */
    public int dis_refund_id;//订单ID


}
