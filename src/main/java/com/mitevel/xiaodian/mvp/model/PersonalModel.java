/*
 * Contract for loading the personal page's data into a PersonalView.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.PersonalView;

public interface PersonalModel {
    void loadPersonalData(PersonalView personalView);
}
