/*
 * Contract for loading the shop profile and saving its name, address, summary, image and welcome
 * title.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.ShopInfoView;

public interface ShopInfoModel {
    void loadShopInfo(ShopInfoView shopInfoView);

    void saveShopInfo(String name, String address, String summary, String shop_image, String welcome_title, ShopInfoView shopInfoView);
}
