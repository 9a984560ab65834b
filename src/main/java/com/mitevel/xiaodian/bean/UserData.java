/*
 * Holds a user's id, mobile, password, alias and tag as public strings.
 */
package com.mitevel.xiaodian.bean;

/**
 * 用户数据结构实体类
 */

public class UserData {

    public String id;
    public String mobile;
    public String password;
    public String alias;//别名，用来获取验证码和验证口令，只在注册的时候使用
    public String tag;
}
