/*
 * Declares one argument-free void call for personal data.
 */
package com.mitevel.xiaodian.mvp.presenter;

/**
 * <p>Description  : PersonalPresenter.java.<br/>
 */

public interface PersonalPresenter {

    void getPersonalData();

}
