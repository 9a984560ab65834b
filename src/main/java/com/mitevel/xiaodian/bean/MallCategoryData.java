/*
 * Models a three-level category tree: each top item lists TwoChild items, and each of those lists
 * ThreeChild leaves.
 */
package com.mitevel.xiaodian.bean;

import java.util.List;

/**
 * 商城中分类数据结构
 */
public class MallCategoryData {
    public String id;
    public String name;
    public String parent_id;
    public List<TwoChild> child;

    /**
     * The nested classes are non-static, so creating one directly needs an instance of the class
     * that encloses it.
     */
    public class TwoChild {
        public String id;
        public String name;
        public String parent_id;
        public List<ThreeChild> child;

        public class ThreeChild {
            public String id;
            public String name;
            public String parent_id;
        }
    }
}
