// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's goods state: every goods item of every seller, own and cloud. */
public class GoodsState {
    /** Shelf states, as the app reads is_del: 0 on sale, 5 off the shelf (in the warehouse), 1 deleted. */
    public static final int ON_SALE = 0;
    public static final int DELETED = 1;
    public static final int IN_WAREHOUSE = 5;

    public static class Goods {
        public int id;
        public int sellerId;
        public String name = "";
        public String sellPrice = "0.00";
        /** The market price, which the goods editor shows as the offline (shop counter) price. */
        public String marketPrice = "0.00";
        public String costPrice = "0.00";
        public int storeNums;
        public String unit = "";
        /** The barcode (code_shop). */
        public String code = "";
        /** The seller's own goods number (goods_number). */
        public String goodsNumber = "";
        public String spec = "";
        public String supplierName = "";
        /** Main image (relative path); the first of images when there are any. */
        public String img = "";
        /** Main images ("lunimg", baby_img) and detail images ("ximg", detail_img), relative paths. */
        public final List<String> images = new ArrayList<>();
        public final List<String> detailImages = new ArrayList<>();
        public String content = "";
        /** Mall category: levels 1, 2 and 3 (category_id is the last level chosen). */
        public String mallCategory1 = "";
        public String mallCategory2 = "";
        public String mallCategory3 = "";
        /** Shop category: first level (seller_pid) and second level (seller_cid); empty when unclassified. */
        public String shopCategory1 = "";
        public String shopCategory2 = "";
        /** ON_SALE, IN_WAREHOUSE or DELETED. */
        public int shelf = ON_SALE;
        /** 1 when recommended on the shop's front page (is_recommend; the lists send it as wechat_sort). */
        public int recommend;
        /** The place among the recommended goods in the seller's custom sort (from 1). */
        public int sort;
        /** Units sold so far. */
        public int sales;
        /** A cloud (platform) goods item the seller distributes, not one of its own. */
        public boolean cloud;
        /** For cloud goods: the seller's commission per unit, and 1 on the seller's shelf / 0 off. */
        public String commission = "0.00";
        public int cloudStatus = 1;
        public int isDis;

        /** The mall category id the goods is filed under: the deepest level set. */
        public String categoryId() {
            if (!mallCategory3.isEmpty()) {
                return mallCategory3;
            }
            return mallCategory2.isEmpty() ? mallCategory1 : mallCategory2;
        }

        public boolean isDeleted() {
            return shelf == DELETED;
        }
    }

    /** A category of the mall's three-level goods classification (parentId "0" at the first level). */
    public static class MallCategory {
        public String id;
        public String parentId;
        public String name;
    }

    /** An industry template: the shop categories a seller may import once, as a start for its own. */
    public static class Industry {
        public String id;
        public String name;
        /** Each entry: a first-level category's name, then its second-level ones. */
        public final List<String[]> categories = new ArrayList<>();
    }

    public final List<Goods> list = new ArrayList<>();
    /** The mall's goods classification, shared by all sellers. */
    public final List<MallCategory> mallCategories = new ArrayList<>();
    /** The platform's product library, looked up by barcode when a seller scans a new goods item. */
    public final List<Goods> catalog = new ArrayList<>();
    public final List<Industry> industries = new ArrayList<>();
    /** Per seller id: the low-stock warning value (store_storage_alarm). */
    public final Map<Integer, Integer> stockAlarm = new HashMap<>();
    /** Per seller id: the id of the industry template it imported (a seller imports once). */
    public final Map<Integer, String> imported = new HashMap<>();

    public synchronized void reset(ShopState state) {
        list.clear();
        mallCategories.clear();
        catalog.clear();
        industries.clear();
        stockAlarm.clear();
        imported.clear();
        mall("1", "0", "食品");
        mall("11", "1", "乳品");
        mall("111", "11", "酸奶");
        mall("12", "1", "烘焙");
        mall("121", "12", "面包");
        mall("13", "1", "粮油");
        mall("131", "13", "大米");
        mall("132", "13", "食用油");
        mall("14", "1", "茶叶");
        mall("2", "0", "日用百货");
        mall("21", "2", "家纺");
        mall("211", "21", "毛巾");
        mall("3", "0", "礼品卡");
        int seller = state.sellers.get(0).id;
        stockAlarm.put(seller, 5);
        Goods yogurt = add(state, seller, "原味酸奶", "12.00", 30, "瓶", "6901234567001", false);
        yogurt.sales = 12;
        setMallCategory(yogurt, "111");
        Goods bread = add(state, seller, "全麦面包", "8.50", 3, "个", "6901234567002", false);
        bread.sales = 20;
        setMallCategory(bread, "121");
        Goods tea = add(state, seller, "绿茶礼盒", "68.00", 15, "盒", "6901234567003", false);
        tea.recommend = 1;
        tea.sort = 1;
        tea.sales = 4;
        setMallCategory(tea, "14");
        Goods towel = add(state, seller, "纯棉毛巾", "19.90", 40, "条", "6901234567004", false);
        towel.shelf = IN_WAREHOUSE;
        setMallCategory(towel, "211");
        Goods rice = add(state, seller, "东北大米5kg", "45.00", 22, "袋", "6901234567005", true);
        rice.commission = "4.50";
        rice.sales = 7;
        setMallCategory(rice, "131");
        Goods oil = add(state, seller, "花生油1.8L", "39.90", 18, "桶", "6901234567006", true);
        oil.commission = "3.00";
        oil.cloudStatus = 0;
        setMallCategory(oil, "132");
        Goods cola = new Goods();
        cola.name = "可乐330ml";
        cola.sellPrice = "3.00";
        cola.marketPrice = "3.00";
        cola.costPrice = "2.00";
        cola.unit = "罐";
        cola.code = "6920000000017";
        cola.content = "碳酸饮料";
        setMallCategory(cola, "1");
        catalog.add(cola);
        industry("1", "便利超市", new String[]{"零食", "饼干", "糖果"}, new String[]{"饮品"}, new String[]{"日用品"});
        industry("2", "水果生鲜", new String[]{"水果", "进口水果", "时令水果"}, new String[]{"蔬菜"});
    }

    private void mall(String id, String parentId, String name) {
        MallCategory category = new MallCategory();
        category.id = id;
        category.parentId = parentId;
        category.name = name;
        mallCategories.add(category);
    }

    public synchronized MallCategory mallCategory(String id) {
        for (MallCategory category : mallCategories) {
            if (category.id.equals(id)) {
                return category;
            }
        }
        return null;
    }

    /** Files the goods under a mall category and the levels above it; false (nothing changed) for an unknown id. */
    public synchronized boolean setMallCategory(Goods goods, String id) {
        List<String> path = new ArrayList<>();
        for (MallCategory category = mallCategory(id); category != null; category = mallCategory(category.parentId)) {
            path.add(0, category.id);
        }
        if (path.isEmpty()) {
            return false;
        }
        goods.mallCategory1 = path.get(0);
        goods.mallCategory2 = path.size() > 1 ? path.get(1) : "";
        goods.mallCategory3 = path.size() > 2 ? path.get(2) : "";
        return true;
    }

    private void industry(String id, String name, String[]... categories) {
        Industry industry = new Industry();
        industry.id = id;
        industry.name = name;
        for (String[] category : categories) {
            industry.categories.add(category);
        }
        industries.add(industry);
    }

    /** A new goods item of the seller, on sale, with one main image. */
    public synchronized Goods add(ShopState state, int seller, String name, String price, int stock, String unit, String code,
            boolean cloud) {
        Goods goods = new Goods();
        goods.id = state.nextId();
        goods.sellerId = seller;
        goods.name = name;
        goods.sellPrice = price;
        goods.marketPrice = price;
        goods.costPrice = new BigDecimal(price).multiply(new BigDecimal("0.7")).setScale(2, RoundingMode.HALF_UP)
                .toPlainString();
        goods.storeNums = stock;
        goods.unit = unit;
        goods.code = code;
        goods.cloud = cloud;
        goods.img = "upload/goods/" + goods.id + ".png";
        goods.images.add(goods.img);
        state.files.put(goods.img, Png.solid(32, 32, 0xff000000 | (goods.id * 0x2f3b5d & 0xffffff)));
        list.add(goods);
        return goods;
    }

    public synchronized Goods byId(String id) {
        for (Goods goods : list) {
            if (String.valueOf(goods.id).equals(id)) {
                return goods;
            }
        }
        return null;
    }

    public synchronized Goods byId(int id) {
        return byId(String.valueOf(id));
    }

    /** The seller's goods that are not deleted: own goods when cloud is false, cloud goods when true. */
    public synchronized List<Goods> ofSeller(int sellerId, boolean cloud) {
        List<Goods> result = new ArrayList<>();
        for (Goods goods : list) {
            if (goods.sellerId == sellerId && goods.cloud == cloud && !goods.isDeleted()) {
                result.add(goods);
            }
        }
        return result;
    }

    /** The seller's low-stock warning value. */
    public synchronized int alarm(int sellerId) {
        Integer value = stockAlarm.get(sellerId);
        return value == null ? 0 : value;
    }

    /** Low on stock: not deleted, and no more in stock than the seller's warning value. */
    public synchronized boolean isLowStock(Goods goods) {
        return !goods.isDeleted() && goods.storeNums <= alarm(goods.sellerId);
    }

    public synchronized Industry industry(String id) {
        for (Industry industry : industries) {
            if (industry.id.equals(id)) {
                return industry;
            }
        }
        return null;
    }

    public synchronized Goods byCode(int sellerId, String code) {
        for (Goods goods : list) {
            if (goods.sellerId == sellerId && !goods.isDeleted() && code != null && code.equals(goods.code)) {
                return goods;
            }
        }
        return null;
    }
}
