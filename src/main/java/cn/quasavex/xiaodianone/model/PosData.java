package cn.quasavex.xiaodianone.model;

import java.util.List;

/**
 * Gson target of the Info.getSalesAccount reply {data:{info:[{sa_summoney, sa_sumnum, pa_summoney,
 * pa_sumnum, stock}]}}: sales and purchase money and counts, and the stock, of the chosen period.
 */
public class PosData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Info> info;

        public List<Info> getInfo() {
            return info;
        }
    }

    public static class Info {

        private String sa_summoney;
        private String sa_sumnum;
        private String pa_summoney;
        private String pa_sumnum;
        private String stock;

        public String getSa_summoney() {
            return sa_summoney;
        }

        public String getSa_sumnum() {
            return sa_sumnum;
        }

        public String getPa_summoney() {
            return pa_summoney;
        }

        public String getPa_sumnum() {
            return pa_sumnum;
        }

        public String getStock() {
            return stock;
        }
    }
}
