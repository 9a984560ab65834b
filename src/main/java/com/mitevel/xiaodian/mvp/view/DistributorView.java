/*
 * Receives the distributor list together with its accompanying message text.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.Distributor;

import java.util.List;

/**
 * 我的分销商
 */
public interface DistributorView {
    void setDistributorList(List<Distributor> distributorList, String msg);
}
