/*
 * Contract for loading one page of distribution goods filtered by payment state and keyword.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.DistriGoodsView;

public interface DistriGoodsModel {

    void loadDistribution(int page,String is_pay,String keyword, DistriGoodsView distributionView);
}
