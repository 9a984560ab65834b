package com.mitevel.xiaodian.bean;

import java.util.List;

/**
 * Gson target of the seller_category getCategory reply {code, info:[category]}: the shop's
 * categories with their goods counts, each with its sub-categories in child. is_default "1" marks
 * the default category, which cannot be edited or deleted.
 */
public class XDFenLeiBean {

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
        private int count;
        private String is_default;
        private List<ChildBean> child;

        public String getId() {
            return id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public int getCount() {
            return count;
        }

        public String getIs_default() {
            return is_default;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public static class ChildBean {

            private String id;
            private String category_name;
            private int count;

            public String getId() {
                return id;
            }

            public String getCategory_name() {
                return category_name;
            }

            public int getCount() {
                return count;
            }
        }
    }
}
