/*
 * Pairs a text remark with an integer value and has no logic.
 */
package com.mitevel.xiaodian.bean;

/**
 * 延时测试数据
 */
public class DelayData {
    public String remark;

    public int value;

}
