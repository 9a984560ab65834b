/*
 * Contract for fetching app update information into an UpdateManagerView.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.UpdateManagerView;

public interface UpdateManagerModel {
    void loadUpdateInfo(UpdateManagerView updateManagerView);
}
