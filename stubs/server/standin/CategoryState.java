// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in's shop categories and shop modules. Categories stand in two levels (parentId 0 marks a first-level one);
 * each seller has one default category, which holds the goods filed under no other. Goods counts are computed from
 * GoodsState (a goods item's shopCategory1 / shopCategory2). Modules are the blocks of the shop's front page: order,
 * visibility and settings. The custom order of the recommended goods is the goods' own sort.
 */
public class CategoryState {
    public static class Category {
        public int id;
        public int sellerId;
        public int parentId;
        public String name;
        public boolean isDefault;
    }

    /** A front-page block: type 1 recommended goods, 2 cloud goods, 3 all goods. */
    public static class Module {
        public int id;
        public int sellerId;
        public int type;
        public String name;
        public int isShow = 1;
        public int location;
        public String recommendName;
        public String showNum = "";
        /** 1 all, 2 at most showNum */
        public int showNumType = 1;
        /** 1 custom, 2 sales, 3 shelf time, 4 price high to low, 5 price low to high */
        public int sortType = 1;
        /** 1 two columns, 2 one column, 3 three columns, 4 carousel */
        public int showType = 1;
    }

    public final List<Category> categories = new ArrayList<>();
    public final List<Module> modules = new ArrayList<>();

    synchronized void reset(ShopState state) {
        categories.clear();
        modules.clear();
        int seller = state.sellers.get(0).id;
        Category drinks = add(state, seller, 0, "饮品");
        Category yogurt = add(state, seller, drinks.id, "酸奶");
        Category tea = add(state, seller, drinks.id, "茶叶");
        Category food = add(state, seller, 0, "食品");
        add(state, seller, food.id, "面点");
        Category daily = add(state, seller, 0, "日用品");
        add(state, seller, 0, "节日礼品");
        ofSeller(state, seller);
        Category[] filed = {yogurt, food, tea, daily};
        List<GoodsState.Goods> own = state.goods.ofSeller(seller, false);
        for (int i = 0; i < filed.length && i < own.size(); i++) {
            file(own.get(i), filed[i]);
        }
    }

    /** Files the goods item under the category (its parent too, for a second-level one). */
    void file(GoodsState.Goods goods, Category category) {
        goods.shopCategory1 = String.valueOf(category.parentId == 0 ? category.id : category.parentId);
        goods.shopCategory2 = category.parentId == 0 ? "" : String.valueOf(category.id);
    }

    public synchronized Category add(ShopState state, int sellerId, int parentId, String name) {
        Category category = new Category();
        category.id = state.nextId();
        category.sellerId = sellerId;
        category.parentId = parentId;
        category.name = name;
        categories.add(category);
        return category;
    }

    /** The seller's first-level categories, the default one included; a shop seen for the first time gets its default
     * category and its three modules. */
    public synchronized List<Category> ofSeller(ShopState state, int sellerId) {
        List<Category> result = new ArrayList<>();
        Category fallback = null;
        for (Category category : categories) {
            if (category.sellerId == sellerId && category.parentId == 0) {
                result.add(category);
                fallback = category.isDefault ? category : fallback;
            }
        }
        if (fallback == null) {
            fallback = add(state, sellerId, 0, "默认分类");
            fallback.isDefault = true;
            result.add(fallback);
            addModule(state, sellerId, 1, "推荐商品", "店长推荐", 2, "6", 1, 1);
            addModule(state, sellerId, 2, "云商品", "云商品", 2, "4", 2, 2);
            addModule(state, sellerId, 3, "全部商品", "全部商品", 1, "", 3, 1);
        }
        return result;
    }

    public synchronized List<Category> children(Category parent) {
        List<Category> result = new ArrayList<>();
        for (Category category : categories) {
            if (category.parentId == parent.id) {
                result.add(category);
            }
        }
        return result;
    }

    public synchronized Category byId(String id) {
        for (Category category : categories) {
            if (String.valueOf(category.id).equals(id)) {
                return category;
            }
        }
        return null;
    }

    /** A first-level category of the seller that is not the default one: where a second-level category may stand. */
    public synchronized Category parent(int sellerId, String id) {
        Category category = byId(id);
        return category != null && category.sellerId == sellerId && category.parentId == 0 && !category.isDefault
                ? category : null;
    }

    /** Whether the seller has another category of that name at the same level. */
    public synchronized boolean nameTaken(int sellerId, int parentId, String name, int except) {
        for (Category category : categories) {
            if (category.sellerId == sellerId && category.parentId == parentId && category.id != except
                    && category.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The seller's own goods (not deleted) in a category; for a first-level one, with or without those of its children. */
    public List<GoodsState.Goods> goods(ShopState state, Category category, boolean withChildren) {
        String id = String.valueOf(category.id);
        List<GoodsState.Goods> result = new ArrayList<>();
        for (GoodsState.Goods goods : state.goods.ofSeller(category.sellerId, false)) {
            boolean in;
            if (category.isDefault) {
                in = goods.shopCategory1.isEmpty() || goods.shopCategory1.equals(id);
            } else if (category.parentId != 0) {
                in = goods.shopCategory2.equals(id);
            } else {
                in = goods.shopCategory1.equals(id) && (withChildren || goods.shopCategory2.isEmpty());
            }
            if (in) {
                result.add(goods);
            }
        }
        return result;
    }

    /** Moves a second-level category under another parent, and its goods with it. */
    public synchronized void move(ShopState state, Category category, Category parent) {
        category.parentId = parent.id;
        for (GoodsState.Goods goods : state.goods.list) {
            if (goods.shopCategory2.equals(String.valueOf(category.id))) {
                goods.shopCategory1 = String.valueOf(parent.id);
            }
        }
    }

    public synchronized void delete(Category category) {
        categories.removeIf(c -> c == category || c.parentId == category.id);
    }

    private void addModule(ShopState state, int sellerId, int type, String name, String recommendName, int showNumType,
            String showNum, int sortType, int showType) {
        Module module = new Module();
        module.id = state.nextId();
        module.sellerId = sellerId;
        module.type = type;
        module.name = name;
        module.recommendName = recommendName;
        module.showNumType = showNumType;
        module.showNum = showNum;
        module.sortType = sortType;
        module.showType = showType;
        module.location = type;
        modules.add(module);
    }

    /** The seller's modules in their order on the front page. */
    public synchronized List<Module> modules(ShopState state, int sellerId) {
        ofSeller(state, sellerId);
        List<Module> result = new ArrayList<>();
        for (Module module : modules) {
            if (module.sellerId == sellerId) {
                result.add(module);
            }
        }
        result.sort(Comparator.comparingInt(m -> m.location));
        return result;
    }

    public synchronized Module module(ShopState state, int sellerId, String type) {
        for (Module module : modules(state, sellerId)) {
            if (String.valueOf(module.type).equals(type)) {
                return module;
            }
        }
        return null;
    }

    public synchronized Module moduleById(String id) {
        for (Module module : modules) {
            if (String.valueOf(module.id).equals(id)) {
                return module;
            }
        }
        return null;
    }

    /** The seller's recommended goods in the custom order: by sort, those never placed (sort 0) last. */
    public List<GoodsState.Goods> recommended(ShopState state, int sellerId) {
        List<GoodsState.Goods> result = new ArrayList<>();
        for (GoodsState.Goods goods : state.goods.ofSeller(sellerId, false)) {
            if (goods.recommend == 1) {
                result.add(goods);
            }
        }
        result.sort(Comparator.comparingInt((GoodsState.Goods g) -> g.sort == 0 ? Integer.MAX_VALUE : g.sort)
                .thenComparingInt(g -> g.id));
        return result;
    }
}
