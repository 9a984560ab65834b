/*
 * A plain holder filled screen by screen. pwd and pwdAgain are stored apart, and nothing here
 * compares them. pwdAgain and userName have setters but no getters.
 */
package cn.quasavex.xiaodianone.model;

/**
 * What the registration screens collect before the register request. sex is never set here, so it
 * is sent as 0.
 */
public class RegisterInfo {

    private String cellPhone;
    private String inviterNumber;
    private String pwd;
    private String pwdAgain;
    /**
     * A file path string, stored as given without checking that the file exists.
     */
    private String picPath;
    private String userName;
    /**
     * Read through getSex only.
     */
    private int sex;

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getInviterNumber() {
        return inviterNumber;
    }

    public void setInviterNumber(String inviterNumber) {
        this.inviterNumber = inviterNumber;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setPwdAgain(String pwdAgain) {
        this.pwdAgain = pwdAgain;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSex() {
        return sex;
    }
}
