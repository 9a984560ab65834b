/*
 * Declares one argument-free void call; any result needs another route back.
 */
package com.mitevel.xiaodian.mvp.presenter;

/**
 * <p>Description  : UpdateManagerPresenter.java.<br/>
 */

public interface UpdateManagerPresenter {

    void getUpdateInfo();
}
