/*
 * Contract for loading one page of distributors matching a keyword.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.DistributorView;

public interface DistrobutorModel {

    void loadDistributorData(int page,String keyword,DistributorView distrbutionView);
}
