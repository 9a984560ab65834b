/*
 * Contract for loading a distributor's paged, filtered detail and updating a record's status, both
 * reporting to a view.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.DistributorDetailView;

public interface DistributorDetailModel {

    void loadDistributorDetail(String distributorId,String is_pay, int page,String keyword, DistributorDetailView distrbutionView);

    void updateStatus(String id, int status, DistributorDetailView distrDetailView);
}
