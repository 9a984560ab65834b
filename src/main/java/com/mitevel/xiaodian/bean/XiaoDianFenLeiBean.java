/*
 * Same tree shape as XDFenLeiBean but without goods counts or the is_default flag, and read-only
 * once parsed.
 */
package com.mitevel.xiaodian.bean;

import java.util.List;

/**
 * Gson target of the seller_category getSellerCategory reply {code, info:[category]}: the shop's
 * categories, each with its sub-categories in child.
 */
public class XiaoDianFenLeiBean {

    /**
     * Reply status parsed from the top-level code field.
     */
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private String id;
        private String category_name;
        private List<ChildBean> child;

        public String getId() {
            return id;
        }

        public String getCategory_name() {
            return category_name;
        }

        /**
         * Left null by Gson when a category arrives without a child field.
         */
        public List<ChildBean> getChild() {
            return child;
        }

        public static class ChildBean {

            private String id;
            private String category_name;

            public String getId() {
                return id;
            }

            public String getCategory_name() {
                return category_name;
            }
        }
    }
}
