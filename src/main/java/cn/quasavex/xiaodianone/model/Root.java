/*
 * Gson fills the private fields by reflection, so the fields that come only from the reply need no
 * setters. A field the reply lacks stays null, or 0.0 for the two totals.
 */
package cn.quasavex.xiaodianone.model;

import java.util.List;

/**
 * Gson target of the SearchGoods.addGoods reply {data:{info:[goods]}}. In Info, exp is the chosen
 * quantity and total_market / total_cost are worked out by the app; the other fields come from the
 * reply, all as strings.
 */
public class Root {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Gson maps the nested info array into this list; it stays null when data has no info.
     */
    public static class Data {

        private List<Info> info;

        public List<Info> getInfo() {
            return info;
        }
    }

    public static class Info {

        private String id;
        private String name;
        /**
         * Held as text, so the quantity must be parsed before any total is worked out from it.
         */
        private String exp;
        private String cost_price;
        private String market_price;
        private String store_nums;
        private String img;
        private String unit;
        private String code;
        /**
         * The totals are doubles, unlike the string prices; total_cost can be set but has no
         * getter here.
         */
        private double total_market;
        private double total_cost;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExp() {
            return exp;
        }

        public void setExp(String exp) {
            this.exp = exp;
        }

        public String getCost_price() {
            return cost_price;
        }

        public void setCost_price(String cost_price) {
            this.cost_price = cost_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getStore_nums() {
            return store_nums;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUnit() {
            return unit;
        }

        public String getCode() {
            return code;
        }

        public double getTotal_market() {
            return total_market;
        }

        public void setTotal_market(double total_market) {
            this.total_market = total_market;
        }

        public void setTotal_cost(double total_cost) {
            this.total_cost = total_cost;
        }
    }
}
