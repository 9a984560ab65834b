/*
 * Holds a banner entry's title, detail link and URL as plain strings.
 */
package com.mitevel.xiaodian.bean;

/**
 * 商家轮播图数据
 */
public class BannerData {
    public String title;
    public String detailLink;
    public String url;
}
