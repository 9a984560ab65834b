/*
 * Holds shop details, with province and city as nested objects that each carry an area name and
 * id.
 */
package com.mitevel.xiaodian.bean;

/**
 * 店铺信息
 */
public class ShopInfoData {
    public String shop_name;
    public String logo;
    public String group_id;
    public String summary;
    public Province province;
    public City city;
    public String address;
    public String welcome_photo;
    public String welcome_title;

    /**
     * Non-static inner class, so each Province is tied to an enclosing ShopInfoData instance.
     */
    public class Province {
        public String area_name;
        public String area_id;
    }

    public class City {
        public String area_name;
        public String area_id;
    }
}
