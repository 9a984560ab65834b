/*
 * Receives the newest version information from the version check.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.UpdateInfo;

/**
 * 版本更新
 */
public interface UpdateManagerView {
    void setUpdateInfo(UpdateInfo updateInfo);
}
