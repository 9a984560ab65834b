/*
 * Holds update details: a URL, a message, a version name and an int isForced flag.
 */
package com.mitevel.xiaodian.bean;

/**
 * 版本更新信息类
 */
public class UpdateInfo {
    public String url;
    public String msg;
    public String version_name;
    public int isForced;
}
