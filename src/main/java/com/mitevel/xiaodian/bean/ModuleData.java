/*
 * Describes one display module: its type, position, show style, item limit, sort order and
 * visibility, plus a recommended item's name, price and thumb. The static constants give names to
 * int codes.
 */
package com.mitevel.xiaodian.bean;

/**
 * 模块管理数据
 */
public class ModuleData {
    /**
     * Several constants share a value; RECOMMEND and CUSTOM_SORT are both 1, for example, so an
     * int alone cannot tell which constant it came from.
     */
    public static final int RECOMMEND = 1;
    public static final int CUSTOM_SORT = 1;
    public static final int TIME_SHELVES = 3;
    public static final int PRICE_HIGN2LOW = 4;
    public static final int PRICE_LOW2HIGH = 5;
    public static final int SALES_VOLUME = 2;
    public static final int LIMIT_NUM = 2;
    public static final int CLOUND = 2;
    public static final int ALL = 3;
    public static final int SHOW_ALL = 1;
    public static final int SINGLE_SHOW = 2;
    public static final int THREE_SHOW = 3;
    public static final int CAROUSEL_SHOW = 4;
    public static final int DOUBLE_SHOW = 1;

    public int module_type;//商品模块类型
    public int location;//排列位置
    public int show_type;//展示样式
    public int show_num_type;//展示数量，0不限制，其他数字对应限制数量
    /**
     * The count is held as a string here, while show_num_type is an int.
     */
    public String show_num;//对应数量
    public String module_name;//模块名称
    public String id;//模块id
    public int is_set; //是否设置栏目,当你没有设置栏主时,这个会是0,默认从栏目中读取。
    public int is_show; //是否隐藏模块,1,是显示,20,是隐藏

    /**
     * CUSTOM_SORT, SALES_VOLUME, TIME_SHELVES, PRICE_HIGN2LOW and PRICE_LOW2HIGH carry the values
     * 1 to 5 that this comment lists.
     */
    public int sort_type;//1自定义、2销量、3上架时间、4最高价 5.最低价
    public String name;
    public String recommend_name;
    public String sell_price;
    public String thumb;

}
