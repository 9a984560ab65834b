/*
 * Wraps an int code, a message and a list of goods entries whose fields are all strings.
 */
package com.mitevel.xiaodian.bean;

import java.util.List;

public class CloudGoodData {
    public int code;
    public String msg;
    public List<CloudGoodBean> info;

    /**
     * As a non-static inner class, creating one outside CloudGoodData needs an enclosing instance,
     * as in outer.new CloudGoodBean().
     */
    public class CloudGoodBean {
        public String category;
        public String commission;
        public String id;
        public String img;
        public String is_dis;
        public String name;
        public String sell_price;
        public String status;
        public String store_nums;
    }
}
