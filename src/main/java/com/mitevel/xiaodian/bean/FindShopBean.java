/*
 * Only info is mapped, so any other top-level fields in the reply are not kept. Each good is a
 * plain value holder whose numbers, such as prices and stock, are strings. setWechat_sort is its
 * only setter.
 */
package com.mitevel.xiaodian.bean;

import java.util.List;

/**
 * Gson target of the getSellerGoods reply when searching the seller's goods: {info:[goods]}.
 * wechat_sort "1" means recommended, "0" not.
 */
public class FindShopBean {

    /**
     * Left null by Gson when the reply has no info field.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * Values arrive as strings, numeric ones included.
         */
        private String id;
        private String name;
        private String img;
        private String pre_sell;
        private String sell_price;
        private String store_nums;
        private String one_category;
        private String two_category;
        private String is_del;
        private String wechat_sort;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getPre_sell() {
            return pre_sell;
        }

        public String getSell_price() {
            return sell_price;
        }

        public String getStore_nums() {
            return store_nums;
        }

        public String getOne_category() {
            return one_category;
        }

        public String getTwo_category() {
            return two_category;
        }

        public String getIs_del() {
            return is_del;
        }

        public String getWechat_sort() {
            return wechat_sort;
        }

        /**
         * The only setter, so the recommend flag is the one field that can be changed after
         * parsing.
         */
        public void setWechat_sort(String wechat_sort) {
            this.wechat_sort = wechat_sort;
        }
    }
}
