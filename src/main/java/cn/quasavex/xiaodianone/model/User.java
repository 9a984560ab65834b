package cn.quasavex.xiaodianone.model;

/**
 * The logged-in seller; holds the profile read from the login reply.
 */
public class User {

    private PersonalInfo personalInfo;

    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }
}
