/*
 * Holds account amounts, a nickname and an image value as public strings.
 */
package com.mitevel.xiaodian.bean;

/**
 * 个人中心数据
 */
public class PersonalData {
    public String amount;
    public String allamount;
    public String nickname;
    public String img;
}
