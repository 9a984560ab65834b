/*
 * The bean has no code field, so whether more pages exist is told only by the msg text, and any
 * other top-level field is not kept. Each good holds its values as strings, prices and stock
 * included. There are no setters, so the data is read-only once parsed.
 */
package com.mitevel.xiaodian.bean;

import java.util.List;

/**
 * Gson target of the getSellerGoods reply {msg, info:[goods]}: one page of the seller's goods.
 * msg "已加载到最后一页" marks the last page.
 */
public class MyShopAllBean {

    /**
     * The only paging signal in this bean, compared as text against the last-page message.
     */
    private String msg;
    /**
     * Left null by Gson when the reply has no info field.
     */
    private List<InfoBean> info;

    public String getMsg() {
        return msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * All values, numeric ones included, are typed as strings.
         */
        private String id;
        private String name;
        private String img;
        private String is_del;
        private String one_category;
        private String pre_sell;
        private String seller_cid;
        private String store_nums;
        private String two_category;
        private String wechat_sort;
        private String sell_price;
        private String is_dis;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getIs_del() {
            return is_del;
        }

        public String getOne_category() {
            return one_category;
        }

        public String getPre_sell() {
            return pre_sell;
        }

        public String getSeller_cid() {
            return seller_cid;
        }

        public String getStore_nums() {
            return store_nums;
        }

        public String getTwo_category() {
            return two_category;
        }

        public String getWechat_sort() {
            return wechat_sort;
        }

        public String getSell_price() {
            return sell_price;
        }

        public String getIs_dis() {
            return is_dis;
        }
    }
}
