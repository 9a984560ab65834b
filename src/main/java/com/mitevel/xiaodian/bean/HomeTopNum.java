/*
 * Holds three home header figures, sale_value, new_quest and new_order, all as strings.
 */
package com.mitevel.xiaodian.bean;

/**
 * 首页顶部数据相关
 */
public class HomeTopNum {
    public String sale_value;
    public String new_quest;
    public String new_order;
}
