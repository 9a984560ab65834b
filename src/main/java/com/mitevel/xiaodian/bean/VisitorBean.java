package com.mitevel.xiaodian.bean;

import java.util.List;

/**
 * Gson target of the getSellerVisit reply {code, msg, info:{data, data1, average, TVisit}}: data1
 * holds the group titles and data[i] the rows of group i; average and TVisit are the daily average
 * and the total of visits.
 */
public class VisitorBean {

    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private List<List<String>> data;
        private List<String> data1;
        private int average;
        private int TVisit;

        public List<List<String>> getData() {
            return data;
        }

        public List<String> getData1() {
            return data1;
        }

        public int getAverage() {
            return average;
        }

        public int getTVisit() {
            return TVisit;
        }
    }
}
