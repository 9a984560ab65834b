/*
 * Only fields, getters and one setter; setWechat_sort is the one field that can change after
 * parsing. Counts and prices such as store_nums and sell_price are kept as strings, so callers
 * parse them where they need numbers.
 */
package com.mitevel.xiaodian.bean;

import java.util.List;

/**
 * Gson target of the getCategoryGoods reply {code, msg, info:[goods]}: the goods of one shop
 * category. wechat_sort "1" means recommended, "0" not.
 */
public class ChildDownBean {

    /**
     * Reply status as parsed from the top-level code field.
     */
    private int code;
    private String msg;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private String id;
        private String name;
        private String thumb;
        /**
         * Numeric values in this reply are typed as strings here.
         */
        private String sale;
        private String is_del;
        private String store_nums;
        private String sell_price;
        private String wechat_sort;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getSale() {
            return sale;
        }

        public String getIs_del() {
            return is_del;
        }

        public String getStore_nums() {
            return store_nums;
        }

        public String getSell_price() {
            return sell_price;
        }

        public String getWechat_sort() {
            return wechat_sort;
        }

        /**
         * The only setter in the bean, so the recommend flag is the one value that can be changed
         * in place after parsing.
         */
        public void setWechat_sort(String wechat_sort) {
            this.wechat_sort = wechat_sort;
        }
    }
}
