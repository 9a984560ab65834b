/*
 * Holds one industry category record as public string fields, including id, name, parent_id,
 * level, sort order and a cat_icon value.
 */
package com.mitevel.xiaodian.bean;

public class IndustryData {
    public String category_level;

    public String sort;
    public String is_cloud;
    public String descript;
    public String keywords;
    public String seller_id;
    public String visibility;

    public String id;
    public String name;
    public String parent_id;
    public String title;
    public String cat_icon;
}
