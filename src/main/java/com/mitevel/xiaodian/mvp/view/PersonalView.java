/*
 * Receives the personal center data as a single PersonalData object.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.PersonalData;

/**
 * 个人中心
 */
public interface PersonalView {
    void setPersonalData(PersonalData data);
}
