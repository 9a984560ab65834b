/*
 * Pairs a freight company's id with its freight_name, both strings.
 */
package com.mitevel.xiaodian.bean;

/**
 * 物流公司
 */
public class LogisticsCompany {
    public String freight_name;
    public String id;
}
