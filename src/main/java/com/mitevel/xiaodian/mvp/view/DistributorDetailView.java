/*
 * Receives a distributor's detail as a list, plus the message from a status update.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.Distributor;

import java.util.List;

/**
 * 分销商详情
 */
public interface DistributorDetailView {
    void setDistributorDetail(List<Distributor> list, String msg);

    void setUpdateStatus(String msg);
}
