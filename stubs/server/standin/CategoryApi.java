// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import static standin.ShopServer.fail;
import static standin.ShopServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's category and shop-module endpoints: shop categories, the goods of one category, the front-page
 * modules and the custom order of the recommended goods. */
final class CategoryApi {
    private static final int PAGE_SIZE = 10;

    private CategoryApi() {
    }

    static void register(ShopServer server) {
        server.action("seller_category/getCategory", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            List<Map<String, Object>> info = new ArrayList<>();
            for (CategoryState.Category category : s.categories.ofSeller(s, seller.id)) {
                Map<String, Object> row = counted(s, category);
                row.put("is_default", category.isDefault ? "1" : "0");
                List<Map<String, Object>> child = new ArrayList<>();
                for (CategoryState.Category sub : s.categories.children(category)) {
                    child.add(counted(s, sub));
                }
                row.put("child", child);
                info.add(row);
            }
            return ok(info, "");
        });
        server.action("seller_category/getSellerCategory", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            List<Map<String, Object>> info = new ArrayList<>();
            for (CategoryState.Category category : s.categories.ofSeller(s, seller.id)) {
                Map<String, Object> row = leveled(category);
                List<Map<String, Object>> child = new ArrayList<>();
                for (CategoryState.Category sub : s.categories.children(category)) {
                    child.add(leveled(sub));
                }
                row.put("child", child);
                info.add(row);
            }
            return ok(info, "");
        });
        server.action("seller_category/addCategory", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            String name = r.get("category_name").trim();
            if (name.isEmpty()) {
                return fail(1, "分类名称不能为空");
            }
            int parentId = 0;
            if (!r.get("parent_id").isEmpty() && !"0".equals(r.get("parent_id"))) {
                CategoryState.Category parent = s.categories.parent(seller.id, r.get("parent_id"));
                if (parent == null) {
                    return fail(1, "所属分类不存在");
                }
                parentId = parent.id;
            }
            if (s.categories.nameTaken(seller.id, parentId, name, 0)) {
                return fail(1, "分类名称已存在");
            }
            s.categories.ofSeller(s, seller.id);
            return ok(String.valueOf(s.categories.add(s, seller.id, parentId, name).id), "添加成功");
        });
        server.action("seller_category/editCategory", (r, s) -> {
            CategoryState.Category category = s.categories.byId(r.get("id"));
            if (category == null) {
                return fail(1, "分类不存在");
            }
            if (category.isDefault) {
                return fail(1, "默认分类不能编辑");
            }
            String name = r.get("category_name").trim();
            if (name.isEmpty()) {
                return fail(1, "分类名称不能为空");
            }
            CategoryState.Category parent = null;
            if (category.parentId != 0 && !r.get("parent_id").isEmpty()) {
                parent = s.categories.parent(category.sellerId, r.get("parent_id"));
                if (parent == null) {
                    return fail(1, "所属分类不存在");
                }
            }
            int parentId = parent == null ? category.parentId : parent.id;
            if (s.categories.nameTaken(category.sellerId, parentId, name, category.id)) {
                return fail(1, "分类名称已存在");
            }
            category.name = name;
            if (parentId != category.parentId) {
                s.categories.move(s, category, parent);
            }
            return ok("", "编辑成功");
        });
        server.action("seller_category/deleteCategory", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            CategoryState.Category category = s.categories.byId(r.get("id"));
            if (seller == null || category == null || category.sellerId != seller.id) {
                return fail(1, "分类不存在");
            }
            if (category.isDefault) {
                return fail(1, "默认分类不能删除");
            }
            if (!s.categories.goods(s, category, true).isEmpty()) {
                return fail(1, "分类下有商品，不能删除");
            }
            s.categories.delete(category);
            return ok("", "删除成功");
        });
        server.action("goods/getCategoryGoods", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            CategoryState.Category category = s.categories.byId(r.get("category_id"));
            if (seller == null || category == null || category.sellerId != seller.id) {
                return fail(1, "分类不存在");
            }
            List<GoodsState.Goods> all = s.categories.goods(s, category, !"0".equals(r.get("display")));
            int page = Math.max(1, r.getInt("page", 1));
            int to = Math.min(all.size(), page * PAGE_SIZE);
            List<Map<String, Object>> info = new ArrayList<>();
            for (GoodsState.Goods goods : all.subList(Math.min(to, (page - 1) * PAGE_SIZE), to)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", String.valueOf(goods.id));
                row.put("name", goods.name);
                row.put("img", goods.img);
                row.put("thumb", goods.img);
                row.put("sell_price", goods.sellPrice);
                row.put("store_nums", String.valueOf(goods.storeNums));
                row.put("sale", String.valueOf(goods.sales));
                row.put("is_del", goods.shelf);
                row.put("wechat_sort", goods.recommend);
                row.put("seller_pid", goods.shopCategory1);
                row.put("seller_cid", goods.shopCategory2);
                info.add(row);
            }
            return ok(info, to >= all.size() ? "已加载到最后一页" : "");
        });
        server.action("seller_module/getSellerModule", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            List<Map<String, Object>> info = new ArrayList<>();
            for (CategoryState.Module module : s.categories.modules(s, seller.id)) {
                info.add(module(module));
            }
            return ok(info, "");
        });
        server.action("seller_module/modifySellerModule", (r, s) -> {
            List<CategoryState.Module> modules = new ArrayList<>();
            List<int[]> values = new ArrayList<>();
            try {
                for (JsonElement element : JsonParser.parseString(r.get("moduleData")).getAsJsonArray()) {
                    JsonObject row = element.getAsJsonObject();
                    CategoryState.Module module = s.categories.moduleById(row.get("id").getAsString());
                    if (module == null || !String.valueOf(module.sellerId).equals(row.get("seller_id").getAsString())) {
                        return fail(1, "模块不存在");
                    }
                    modules.add(module);
                    values.add(new int[]{row.get("location").getAsInt(), row.get("is_show").getAsInt()});
                }
            } catch (RuntimeException e) {
                return fail(1, "模块数据有误");
            }
            for (int i = 0; i < modules.size(); i++) {
                modules.get(i).location = values.get(i)[0];
                modules.get(i).isShow = values.get(i)[1];
            }
            return ok("", "保存成功");
        });
        server.action("seller_module/getOneSellerModule", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            CategoryState.Module module = seller == null ? null : s.categories.module(s, seller.id, r.get("module_type"));
            return module == null ? fail(1, "模块不存在") : ok(module(module), "");
        });
        server.action("seller_module/addAttributeModule", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            CategoryState.Module module = seller == null ? null : s.categories.module(s, seller.id, r.get("module_type"));
            if (module == null) {
                return fail(1, "模块不存在");
            }
            String name = r.get("recommend_name").trim();
            if (name.isEmpty()) {
                return fail(1, "模块名称不能为空");
            }
            int showNumType = r.getInt("show_num_type", 0);
            if (showNumType == 2 && r.getInt("show_num", 0) <= 0) {
                return fail(1, "请输入正确的展示数量");
            }
            module.recommendName = name;
            module.showNum = r.get("show_num").trim();
            module.showNumType = showNumType;
            module.sortType = r.getInt("sort_type", 0);
            module.showType = r.getInt("show_type", 0);
            return ok("", "保存成功");
        });
        server.action("goods_sort/getGoodsSort", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            List<Map<String, Object>> info = new ArrayList<>();
            for (GoodsState.Goods goods : s.categories.recommended(s, seller.id)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", String.valueOf(goods.id));
                row.put("name", goods.name);
                row.put("sell_price", goods.sellPrice);
                row.put("thumb", goods.img);
                info.add(row);
            }
            return ok(info, "");
        });
        server.action("goods_sort/modifyGoodsSort", (r, s) -> {
            List<GoodsState.Goods> goods = new ArrayList<>();
            List<Integer> sorts = new ArrayList<>();
            try {
                for (JsonElement element : JsonParser.parseString(r.get("jsonData")).getAsJsonArray()) {
                    JsonObject row = element.getAsJsonObject();
                    GoodsState.Goods item = s.goods.byId(row.get("goods_id").getAsString());
                    if (item == null || item.recommend != 1
                            || !String.valueOf(item.sellerId).equals(row.get("seller_id").getAsString())) {
                        return fail(1, "商品不存在");
                    }
                    goods.add(item);
                    sorts.add(row.get("sort").getAsInt());
                }
            } catch (RuntimeException e) {
                return fail(1, "排序数据有误");
            }
            for (int i = 0; i < goods.size(); i++) {
                goods.get(i).sort = sorts.get(i);
            }
            return ok("", "保存成功");
        });
        server.action("goods_sort/goods_recommend", (r, s) -> {
            GoodsState.Goods goods = s.goods.byId(r.get("goods_id"));
            if (goods == null || goods.isDeleted()) {
                return fail(1, "商品不存在");
            }
            goods.recommend = "1".equals(r.get("is_recommend")) ? 1 : 0;
            goods.sort = 0;
            return ok("", goods.recommend == 1 ? "推荐成功" : "已取消推荐");
        });
    }

    private static Map<String, Object> counted(ShopState s, CategoryState.Category category) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(category.id));
        row.put("category_name", category.name);
        row.put("count", s.categories.goods(s, category, true).size());
        return row;
    }

    private static Map<String, Object> leveled(CategoryState.Category category) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(category.id));
        row.put("category_name", category.name);
        row.put("category_level", category.parentId == 0 ? "1" : "2");
        row.put("is_default", category.isDefault ? "1" : "0");
        return row;
    }

    private static Map<String, Object> module(CategoryState.Module module) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(module.id));
        row.put("module_type", module.type);
        row.put("module_name", module.name);
        row.put("is_show", module.isShow);
        row.put("location", module.location);
        row.put("recommend_name", module.recommendName);
        row.put("show_num", module.showNum);
        row.put("show_num_type", module.showNumType);
        row.put("sort_type", module.sortType);
        row.put("show_type", module.showType);
        return row;
    }
}
