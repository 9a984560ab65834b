/*
 * Models a two-level shop category list: each top category holds its name, level, default flag and
 * a list of Child entries.
 */
package com.mitevel.xiaodian.bean;

import java.util.List;

/**
 * 本店分类
 */

public class ShopCategoryData {
    public String category_level;
    public String category_name;
    public String id;
    public String is_default;
    public List<Child> child;

    public class Child {
        public String category_level;
        public String category_name;
        public String id;
        public String is_default;
    }
}
