// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import static standin.ShopServer.escape;
import static standin.ShopServer.fail;
import static standin.ShopServer.ok;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's goods endpoints: own goods (lists per shelf state, counts, add, edit, detail, recommend, bulk shelf
 * changes, moves to a shop category, scan lookup), cloud goods and their page, the low-stock warning value and the
 * industry templates.
 */
final class GoodsApi {
    static final int PAGE_SIZE = 10;
    static final String LAST_PAGE = "已加载到最后一页";

    private GoodsApi() {
    }

    static void register(ShopServer server) {
        server.action("goods/getCountGoods", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            int up = 0;
            int down = 0;
            int lack = 0;
            for (GoodsState.Goods goods : s.goods.ofSeller(seller.id, false)) {
                if (goods.shelf == GoodsState.ON_SALE) {
                    up++;
                } else if (goods.shelf == GoodsState.IN_WAREHOUSE) {
                    down++;
                }
                if (s.goods.isLowStock(goods)) {
                    lack++;
                }
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("up", up);
            info.put("down", down);
            info.put("lack", lack);
            return ok(info, "");
        });
        server.action("goods/getSellerGoods", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            String status = r.get("status");
            String keyword = r.get("kw").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (GoodsState.Goods goods : newestFirst(s.goods.ofSeller(seller.id, false))) {
                boolean wanted = "1".equals(status) ? goods.shelf == GoodsState.ON_SALE
                        : "2".equals(status) ? goods.shelf == GoodsState.IN_WAREHOUSE
                        : !"3".equals(status) || s.goods.isLowStock(goods);
                if (wanted && (keyword.isEmpty() || goods.name.contains(keyword) || goods.code.equals(keyword))) {
                    rows.add(row(s, goods));
                }
            }
            int page = r.getInt("page", 0);
            boolean last = page < 1 || page * PAGE_SIZE >= rows.size();
            return ok(page(rows, page, PAGE_SIZE), last ? LAST_PAGE : "");
        });
        server.action("goods/goods_recommend", (r, s) -> {
            GoodsState.Goods goods = own(s, r.get("seller_id"), r.get("goods_id"));
            String recommend = r.get("is_recommend");
            if (goods == null) {
                return fail(1, "商品不存在");
            }
            if (!"0".equals(recommend) && !"1".equals(recommend)) {
                return fail(1, "参数错误");
            }
            synchronized (s.goods) {
                if ("1".equals(recommend) && goods.recommend == 0) {
                    int sort = 0;
                    for (GoodsState.Goods other : s.goods.ofSeller(goods.sellerId, false)) {
                        if (other.recommend == 1) {
                            sort = Math.max(sort, other.sort);
                        }
                    }
                    goods.sort = sort + 1;
                } else if ("0".equals(recommend)) {
                    goods.sort = 0;
                }
                goods.recommend = Integer.parseInt(recommend);
            }
            return ok(recommend, "1".equals(recommend) ? "推荐成功" : "推荐已取消");
        });
        server.action("goods/goodsHandle", (r, s) -> {
            int status = r.getInt("status", 0);
            if (status < 1 || status > 3) {
                return fail(1, "操作状态错误");
            }
            List<GoodsState.Goods> chosen = new ArrayList<>();
            for (String id : r.get("goodsIdString").split(",")) {
                GoodsState.Goods goods = s.goods.byId(id.trim());
                if (goods == null || goods.cloud || goods.isDeleted()) {
                    return fail(1, "商品不存在");
                }
                chosen.add(goods);
            }
            synchronized (s.goods) {
                for (GoodsState.Goods goods : chosen) {
                    if (status == 1) {
                        goods.shelf = GoodsState.ON_SALE;
                    } else if (status == 2) {
                        goods.shelf = GoodsState.IN_WAREHOUSE;
                    } else {
                        goods.shelf = GoodsState.DELETED;
                        goods.recommend = 0;
                        goods.sort = 0;
                    }
                }
            }
            return ok("", status == 1 ? "上架成功" : status == 2 ? "下架成功" : "删除成功");
        });
        server.action("goods/goodsMove", (r, s) -> {
            CategoryState.Category category = s.categories.byId(r.get("seller_cid").trim());
            if (category == null) {
                return fail(1, "分类不存在");
            }
            List<GoodsState.Goods> chosen = new ArrayList<>();
            for (String id : r.get("goodsIdString").split(",")) {
                GoodsState.Goods goods = own(s, String.valueOf(category.sellerId), id.trim());
                if (goods == null) {
                    return fail(1, "商品不存在");
                }
                chosen.add(goods);
            }
            synchronized (s.goods) {
                for (GoodsState.Goods goods : chosen) {
                    s.categories.file(goods, category);
                }
            }
            return ok("", "移动成功");
        });
        server.action("goods/getGoodsDetail", (r, s) -> {
            GoodsState.Goods goods = s.goods.byId(r.get("goods_id"));
            if (goods == null || goods.cloud || goods.isDeleted()) {
                return fail(1, "商品不存在");
            }
            return ok(detail(s, goods), "");
        });
        server.action("goods/addGoods", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            String error = check(s, r, seller.id, null);
            if (error != null) {
                return fail(1, error);
            }
            synchronized (s.goods) {
                GoodsState.Goods goods = new GoodsState.Goods();
                goods.id = s.nextId();
                goods.sellerId = seller.id;
                goods.storeNums = Integer.parseInt(r.get("store_nums").trim());
                fill(s, goods, r);
                s.goods.list.add(goods);
            }
            return ok("", "添加成功");
        });
        server.action("goods/editGoods", (r, s) -> {
            GoodsState.Goods goods = own(s, r.get("seller_id"), r.get("goods_id"));
            if (goods == null) {
                return fail(1, "商品不存在");
            }
            String error = check(s, r, goods.sellerId, goods);
            if (error != null) {
                return fail(1, error);
            }
            synchronized (s.goods) {
                goods.storeNums = Integer.parseInt(r.get("store_nums").trim());
                fill(s, goods, r);
            }
            return ok("", "修改成功");
        });
        server.action("goods/addGoodsByScanCode", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            String code = r.get("code_shop").trim();
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            if (code.isEmpty()) {
                return fail(1, "请输入商品条码");
            }
            if (s.goods.byCode(seller.id, code) != null) {
                return fail(2, "该条码的商品已在店内");
            }
            GoodsState.Goods known = null;
            synchronized (s.goods) {
                for (GoodsState.Goods goods : s.goods.catalog) {
                    if (goods.code.equals(code)) {
                        known = goods;
                    }
                }
            }
            if (known == null) {
                known = new GoodsState.Goods();
                known.code = code;
                known.sellPrice = "";
                known.marketPrice = "";
                known.costPrice = "";
            }
            Map<String, Object> info = detail(s, known);
            info.put("store_nums", "");
            return ok(info, "");
        });
        server.action("category/getCategory", (r, s) -> ok(mallTree(s, "0"), ""));
        server.action("goods_cloud/getCloud", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (GoodsState.Goods goods : newestFirst(s.goods.ofSeller(seller.id, true))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", String.valueOf(goods.id));
                row.put("name", goods.name);
                row.put("img", goods.img);
                row.put("sell_price", goods.sellPrice);
                row.put("commission", goods.commission);
                row.put("store_nums", String.valueOf(goods.storeNums));
                row.put("category", mallCategoryName(s, goods.categoryId()));
                row.put("status", goods.cloudStatus);
                row.put("is_dis", goods.isDis);
                rows.add(row);
            }
            int size = r.getInt("pagenums", PAGE_SIZE);
            return ok(page(rows, Math.max(1, r.getInt("page", 1)), size > 0 ? size : PAGE_SIZE), "");
        });
        server.page("cloud_city/cloud_product", (r, s) -> {
            ShopState.Seller seller = s.pageSeller(r);
            if (seller == null) {
                return PosApi.refused();
            }
            StringBuilder html = new StringBuilder("<table><tr><th>商品</th><th>价格</th><th>佣金</th><th>状态</th></tr>");
            for (GoodsState.Goods goods : newestFirst(s.goods.ofSeller(seller.id, true))) {
                html.append("<tr><td>").append(escape(goods.name)).append("</td><td>").append(escape(goods.sellPrice))
                        .append("</td><td>").append(escape(goods.commission)).append("</td><td>")
                        .append(goods.cloudStatus == 1 ? "已上架" : "已下架").append("</td></tr>");
            }
            return ShopServer.page("云商城", html.append("</table>").toString());
        });
        server.action("goods_cloud/goodsCloudHandle", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            GoodsState.Goods goods = s.goods.byId(r.get("goods_id"));
            int status = r.getInt("status", -1);
            if (seller == null || goods == null || !goods.cloud || goods.sellerId != seller.id || goods.isDeleted()) {
                return fail(1, "云商品不存在");
            }
            if (status < 0 || status > 2) {
                return fail(1, "操作状态错误");
            }
            synchronized (s.goods) {
                if (status == 2) {
                    goods.shelf = GoodsState.DELETED;
                } else {
                    goods.cloudStatus = status;
                }
            }
            return ok("", status == 1 ? "上架成功" : status == 0 ? "下架成功" : "删除成功");
        });
        server.action("Storage_alarm/getstorage", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("store_storage_alarm", String.valueOf(s.goods.alarm(seller.id)));
            return ok(Collections.singletonList(row), "");
        });
        server.action("Storage_alarm/addstorage", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            int value = r.getInt("store_storage_alarm", -1);
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            if (value < 0) {
                return fail(1, "预警数量不能为负数");
            }
            synchronized (s.goods) {
                s.goods.stockAlarm.put(seller.id, value);
            }
            return ok("", "保存成功");
        });
        server.action("goods/allImportCategory", (r, s) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (s.goods) {
                for (GoodsState.Industry industry : s.goods.industries) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", industry.id);
                    row.put("name", industry.name);
                    row.put("title", industry.name);
                    row.put("parent_id", "0");
                    row.put("category_level", "1");
                    row.put("sort", industry.id);
                    rows.add(row);
                }
            }
            return ok(rows, "");
        });
        server.action("goods/isAllImport", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            String done = imported(s, seller.id);
            return done == null ? ok("", "") : fail(1, "您已导入过行业模板：" + done);
        });
        server.action("goods/allImport", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            GoodsState.Industry industry = s.goods.industry(r.get("id"));
            if (industry == null) {
                return fail(1, "请选择行业模板");
            }
            synchronized (s.goods) {
                if (s.goods.imported.containsKey(seller.id)) {
                    return fail(1, "您已导入过行业模板");
                }
                s.goods.imported.put(seller.id, industry.id);
            }
            int added = 0;
            List<CategoryState.Category> own = s.categories.ofSeller(s, seller.id);
            for (String[] names : industry.categories) {
                CategoryState.Category parent = null;
                for (CategoryState.Category category : own) {
                    parent = category.name.equals(names[0]) && !category.isDefault ? category : parent;
                }
                if (parent == null) {
                    parent = s.categories.add(s, seller.id, 0, names[0]);
                    added++;
                }
                for (int i = 1; i < names.length; i++) {
                    if (!s.categories.nameTaken(seller.id, parent.id, names[i], 0)) {
                        s.categories.add(s, seller.id, parent.id, names[i]);
                        added++;
                    }
                }
            }
            return ok("", "导入成功，新增" + added + "个商品分类");
        });
    }

    private static String imported(ShopState s, int sellerId) {
        synchronized (s.goods) {
            String id = s.goods.imported.get(sellerId);
            GoodsState.Industry industry = id == null ? null : s.goods.industry(id);
            return industry == null ? null : industry.name;
        }
    }

    /** The seller's own goods item with that id, or null. */
    private static GoodsState.Goods own(ShopState s, String sellerId, String goodsId) {
        GoodsState.Goods goods = s.goods.byId(goodsId);
        if (goods == null || goods.cloud || goods.isDeleted() || !String.valueOf(goods.sellerId).equals(sellerId)) {
            return null;
        }
        return goods;
    }

    /** What addGoods and editGoods refuse: a missing name, category, price or stock, a bad number, a taken code. */
    private static String check(ShopState s, Request r, int sellerId, GoodsState.Goods editing) {
        if (r.get("name").trim().isEmpty()) {
            return "请输入商品名称";
        }
        if (s.goods.mallCategory(r.get("category_id").trim()) == null) {
            return "请选择商城分类";
        }
        if (money(r.get("sell_price")) == null) {
            return "请输入正确的售价";
        }
        for (String optional : new String[]{"cost_price", "market_price"}) {
            if (!r.get(optional).trim().isEmpty() && money(r.get(optional)) == null) {
                return "请输入正确的价格";
            }
        }
        try {
            if (Integer.parseInt(r.get("store_nums").trim()) < 0) {
                return "库存不能为负数";
            }
        } catch (NumberFormatException e) {
            return "请输入正确的库存";
        }
        String code = r.get("code_shop").trim();
        GoodsState.Goods same = code.isEmpty() ? null : s.goods.byCode(sellerId, code);
        if (same != null && same != editing) {
            return "该条码的商品已存在";
        }
        return null;
    }

    private static void fill(ShopState s, GoodsState.Goods goods, Request r) {
        goods.name = r.get("name").trim();
        goods.sellPrice = money(r.get("sell_price")).toPlainString();
        goods.costPrice = r.get("cost_price").trim().isEmpty() ? "0.00" : money(r.get("cost_price")).toPlainString();
        goods.marketPrice = r.get("market_price").trim().isEmpty() ? goods.sellPrice
                : money(r.get("market_price")).toPlainString();
        goods.content = r.get("content");
        goods.unit = r.get("unit");
        goods.supplierName = r.get("supplier_name");
        goods.spec = r.get("spec_shop");
        goods.code = r.get("code_shop").trim();
        goods.goodsNumber = r.get("goods_number").trim();
        s.goods.setMallCategory(goods, r.get("category_id").trim());
        goods.shopCategory1 = r.get("seller_pid").trim();
        goods.shopCategory2 = r.get("seller_cid").trim();
        CategoryState.Category child = goods.shopCategory2.isEmpty() ? null : s.categories.byId(goods.shopCategory2);
        if (child != null && child.parentId != 0) {
            goods.shopCategory1 = String.valueOf(child.parentId);
        }
        goods.images.clear();
        goods.images.addAll(paths(r.get("lunimg")));
        goods.detailImages.clear();
        goods.detailImages.addAll(paths(r.get("ximg")));
        goods.img = goods.images.isEmpty() ? "" : goods.images.get(0);
    }

    private static List<String> paths(String json) {
        try {
            List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            return list == null ? new ArrayList<String>() : list;
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }

    private static BigDecimal money(String text) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            return value.signum() < 0 ? null : value.setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<GoodsState.Goods> newestFirst(List<GoodsState.Goods> list) {
        List<GoodsState.Goods> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> Integer.compare(b.id, a.id));
        return sorted;
    }

    /** Page page (from 1) of size rows; page 0 or less: all. */
    static <T> List<T> page(List<T> rows, int page, int size) {
        if (page < 1) {
            return rows;
        }
        int from = Math.min(rows.size(), (page - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** A row of the seller's goods lists. */
    private static Map<String, Object> row(ShopState s, GoodsState.Goods goods) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(goods.id));
        row.put("name", goods.name);
        row.put("img", goods.img);
        row.put("thumb", goods.img);
        row.put("sell_price", goods.sellPrice);
        row.put("market_price", goods.marketPrice);
        row.put("pre_sell", "0");
        row.put("store_nums", String.valueOf(goods.storeNums));
        row.put("is_del", goods.shelf);
        row.put("category_id", goods.categoryId());
        row.put("seller_pid", goods.shopCategory1);
        row.put("seller_cid", goods.shopCategory2);
        row.put("one_category", shopCategoryName(s, goods.shopCategory1));
        row.put("two_category", shopCategoryName(s, goods.shopCategory2));
        row.put("wechat_sort", goods.recommend);
        row.put("is_dis", goods.isDis);
        row.put("code_shop", goods.code);
        row.put("sale", String.valueOf(goods.sales));
        return row;
    }

    /** The goods as the editor reads it (getGoodsDetail): name is the mall category's name, goods_name the goods'. */
    private static Map<String, Object> detail(ShopState s, GoodsState.Goods goods) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", String.valueOf(goods.id));
        info.put("goods_name", goods.name);
        info.put("name", mallCategoryName(s, goods.categoryId()));
        info.put("category_id", goods.categoryId());
        info.put("seller_pid", goods.shopCategory1);
        info.put("seller_pid_name", shopCategoryName(s, goods.shopCategory1));
        info.put("seller_cid", goods.shopCategory2);
        info.put("category_name", shopCategoryName(s, goods.shopCategory2));
        info.put("sell_price", goods.sellPrice);
        info.put("market_price", goods.marketPrice);
        info.put("cost_price", goods.costPrice);
        info.put("store_nums", String.valueOf(goods.storeNums));
        info.put("unit", goods.unit);
        info.put("supplier_name", goods.supplierName);
        info.put("spec_shop", goods.spec);
        info.put("code_shop", goods.code);
        info.put("goods_number", goods.goodsNumber);
        info.put("content", goods.content);
        info.put("img", goods.img);
        info.put("baby_img", new ArrayList<>(goods.images));
        info.put("detail_img", new ArrayList<>(goods.detailImages));
        info.put("lunimg", images(goods.images));
        info.put("ximg", images(goods.detailImages));
        info.put("is_del", goods.shelf);
        info.put("wechat_sort", goods.recommend);
        return info;
    }

    private static List<Map<String, Object>> images(List<String> paths) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String path : paths) {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("img", path);
            list.add(image);
        }
        return list;
    }

    /** The mall categories under parentId, each with its children. */
    private static List<Map<String, Object>> mallTree(ShopState s, String parentId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<GoodsState.MallCategory> all;
        synchronized (s.goods) {
            all = new ArrayList<>(s.goods.mallCategories);
        }
        for (GoodsState.MallCategory category : all) {
            if (category.parentId.equals(parentId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", category.id);
                row.put("name", category.name);
                row.put("parent_id", category.parentId);
                row.put("child", mallTree(s, category.id));
                rows.add(row);
            }
        }
        return rows;
    }

    private static String mallCategoryName(ShopState s, String id) {
        GoodsState.MallCategory category = s.goods.mallCategory(id);
        return category == null ? "" : category.name;
    }

    /** The name of a shop category (CategoryState), "" for none. */
    private static String shopCategoryName(ShopState s, String id) {
        CategoryState.Category category = id.isEmpty() ? null : s.categories.byId(id);
        return category == null ? "" : category.name;
    }
}
