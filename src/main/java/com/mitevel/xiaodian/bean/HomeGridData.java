/*
 * Pairs a grid item's text with an int imgRes value.
 */
package com.mitevel.xiaodian.bean;

/**
 * 首页grid数据
 */
public class HomeGridData {
    public String text;
    public int imgRes;
}
