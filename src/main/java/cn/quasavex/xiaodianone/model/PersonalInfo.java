/*
 * A plain holder with no logic. Most fields have only a setter. uid, welcomeword, intro, photo and
 * the three home page counts can be read back. Nothing is validated, and an unset string stays
 * null.
 */
package cn.quasavex.xiaodianone.model;

/**
 * A seller's profile, filled by hand from the login reply (and the home page counts). Every value is
 * a string except uid.
 */
public class PersonalInfo {

    /**
     * The only numeric field, so callers must supply the id as an int.
     */
    private int uid;
    private String username;
    private String shopname;
    private String realname;
    private String cellphone;
    private String mobile;
    private String allbalance;
    private String balance;
    private String e_mail;
    private String address;
    private String welcomeword;
    private String intro;
    private String photo;
    /**
     * Kept under the name iocn as it stands; only a setter exists.
     */
    private String iocn;
    private String password;
    private String create_time;
    private String nickname;
    private String sex;
    private String identity_card;
    /**
     * The home page counts are strings, so no arithmetic is done here and a count that was never
     * set stays null.
     */
    private String new_guest;
    private String new_order;
    private String sale_value;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAllbalance(String allbalance) {
        this.allbalance = allbalance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setE_mail(String e_mail) {
        this.e_mail = e_mail;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWelcomeword() {
        return welcomeword;
    }

    public void setWelcomeword(String welcomeword) {
        this.welcomeword = welcomeword;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setIocn(String iocn) {
        this.iocn = iocn;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }

    public String getNew_guest() {
        return new_guest;
    }

    public void setNew_guest(String new_guest) {
        this.new_guest = new_guest;
    }

    public String getNew_order() {
        return new_order;
    }

    public void setNew_order(String new_order) {
        this.new_order = new_order;
    }

    public String getSale_value() {
        return sale_value;
    }

    public void setSale_value(String sale_value) {
        this.sale_value = sale_value;
    }
}
