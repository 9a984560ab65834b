/*
 * Groups registration details as public String fields with no methods, so any field left unset
 * stays null and nothing checks the values.
 */
package cn.quasavex.xiaodianone.model;

public class RegisterInfoComplete {
    public String groupId;
    public String info;
    public String isCompany;
    public String trueName;
    public String businessName;
    public String address;
    public String idCard;
    public String paperImg;
    public String email;
    public String wechatAccount;
    public String shopName;
    public String idCardImg;
    public String companyIdCard;
    public String area;
}
