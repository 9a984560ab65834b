/*
 * Holds one area's id, name and sort value, all kept as strings.
 */
package com.mitevel.xiaodian.bean;

/**
 * 国家地区，省市地址
 */
public class AddressDatas {
	public String area_id;
	public String area_name;
	public String sort;
}
