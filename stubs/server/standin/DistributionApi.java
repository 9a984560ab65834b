// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import static standin.ShopServer.fail;
import static standin.ShopServer.ok;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's distribution endpoints: distributors, their commission orders, distribution goods and settings. */
final class DistributionApi {
    static final int PAGE_SIZE = 10;

    private DistributionApi() {
    }

    static void register(ShopServer server) {
        server.action("Distributer/getMyDistributer", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            DistributionState d = s.distribution;
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (d) {
                for (DistributionState.Distributor distributor : d.distributors) {
                    if (distributor.sellerId == seller.id
                            && matches(r.get("keyword"), distributor.name, distributor.wechatName, distributor.mobile)) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("distributer_id", String.valueOf(distributor.id));
                        row.put("head_ico", "http://www.store.example/" + distributor.head);
                        row.put("name", distributor.name);
                        row.put("wechat_name", distributor.wechatName);
                        row.put("no_pay", d.commission(distributor, 0));
                        row.put("pay", d.commission(distributor, 1));
                        row.put("mobile", distributor.mobile);
                        rows.add(row);
                    }
                }
            }
            return page(rows, r);
        });
        server.action("order_distribute/getDistributeOders", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            return orders(s, r, seller.id, 0);
        });
        server.action("order_distribute/getDistribute", (r, s) -> {
            DistributionState.Distributor distributor = s.distribution.distributor(r.get("distributer"));
            if (distributor == null) {
                return fail(1, "分销商不存在");
            }
            return orders(s, r, distributor.sellerId, distributor.id);
        });
        server.action("order_distribute/DistributeInfo", (r, s) -> {
            DistributionState.Order order = s.distribution.order(r.get("id"));
            if (order == null) {
                return fail(1, "订单不存在");
            }
            return ok(orderRow(s.distribution, order), "");
        });
        server.action("order_distribute/upDistribute", (r, s) -> {
            DistributionState.Order order = s.distribution.order(r.get("id"));
            if (order == null) {
                return fail(1, "订单不存在");
            }
            int isPay = r.getInt("is_pay", -1);
            if (isPay != 0 && isPay != 1) {
                return fail(1, "参数错误");
            }
            synchronized (s.distribution) {
                order.isPay = isPay;
            }
            return ok("", "修改成功");
        });
        server.action("distribute_goods/read_all", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            DistributionState d = s.distribution;
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (d) {
                for (DistributionState.Item item : d.items) {
                    GoodsState.Goods goods = s.goods.byId(item.goodsId);
                    if (item.sellerId == seller.id && goods != null && !goods.isDeleted()
                            && matches(r.get("kw"), goods.name)) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", String.valueOf(item.id));
                        row.put("seller_id", String.valueOf(item.sellerId));
                        row.put("goods_id", String.valueOf(goods.id));
                        row.put("is_cloud", goods.cloud ? "1" : "0");
                        row.put("name", goods.name);
                        row.put("store_nums", String.valueOf(goods.storeNums));
                        row.put("rebate_price", DistributionState.money(
                                Double.parseDouble(goods.sellPrice) * d.rate(seller.id, goods.cloud, 1) / 100));
                        row.put("sell_price", goods.sellPrice);
                        row.put("img", goods.img);
                        rows.add(row);
                    }
                }
            }
            List<Map<String, Object>> page = slice(rows, r);
            return page.isEmpty() ? fail(1, "读取失败") : ok(page, "");
        });
        server.action("distribute_goods/del", (r, s) -> {
            synchronized (s.distribution) {
                for (DistributionState.Item item : s.distribution.items) {
                    if (String.valueOf(item.id).equals(r.get("id"))) {
                        s.distribution.items.remove(item);
                        return ok("", "删除成功");
                    }
                }
            }
            return fail(1, "删除失败");
        });
        server.action("distribute_goods/add_goods", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            String[] ids;
            try {
                ids = new Gson().fromJson(r.get("goods_id"), String[].class);
            } catch (JsonParseException e) {
                ids = null;
            }
            if (ids == null || ids.length == 0) {
                return fail(1, "请选择商品");
            }
            List<GoodsState.Goods> chosen = new ArrayList<>();
            for (String id : ids) {
                GoodsState.Goods goods = s.goods.byId(id);
                if (goods == null || goods.sellerId != seller.id || goods.cloud || goods.isDeleted()) {
                    return fail(1, "商品不存在");
                }
                chosen.add(goods);
            }
            synchronized (s.distribution) {
                for (GoodsState.Goods goods : chosen) {
                    if (s.distribution.item(seller.id, goods.id) == null) {
                        s.distribution.addItem(s, seller.id, goods.id);
                    }
                }
            }
            return ok("", "添加成功");
        });
        server.action("goods/getAllGoodsDitribute", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (GoodsState.Goods goods : s.goods.ofSeller(seller.id, false)) {
                if (s.distribution.item(seller.id, goods.id) == null && matches(r.get("kw"), goods.name)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", String.valueOf(goods.id));
                    row.put("name", goods.name);
                    row.put("store_nums", String.valueOf(goods.storeNums));
                    row.put("img", goods.img);
                    GoodsState.MallCategory category = s.goods.mallCategory(goods.categoryId());
                    row.put("category", category == null ? "" : category.name);
                    rows.add(row);
                }
            }
            List<Map<String, Object>> page = slice(rows, r);
            if (page.isEmpty() && r.getInt("page", 1) > 1) {
                return fail(1, "读取失败");
            }
            return ok(page, page.isEmpty() ? "没有数据" : "");
        });
        server.action("distribute_options/read", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            DistributionState.Options rates;
            synchronized (s.distribution) {
                rates = s.distribution.options.get(seller.id);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("rebate_one", rates == null ? "" : rates.rebateOne);
            info.put("rebate_two", rates == null ? "" : rates.rebateTwo);
            info.put("rebatec_one", rates == null ? "" : rates.rebatecOne);
            info.put("rebatec_two", rates == null ? "" : rates.rebatecTwo);
            return ok(info, "");
        });
        server.action("distribute_options/add", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            DistributionState.Options rates = new DistributionState.Options();
            rates.rebateOne = r.get("rebate_one").trim();
            rates.rebateTwo = r.get("rebate_two").trim();
            rates.rebatecOne = r.get("rebatec_one").trim();
            rates.rebatecTwo = r.get("rebatec_two").trim();
            if (!validPair(rates.rebateOne, rates.rebateTwo) || !validPair(rates.rebatecOne, rates.rebatecTwo)) {
                return fail(1, "佣金比例须大于零，一二级之和不超过100");
            }
            synchronized (s.distribution) {
                s.distribution.options.put(seller.id, rates);
            }
            return ok("", "保存成功");
        });
    }

    /** The commission orders of a seller (distributor 0) or of one distributor, by is_pay and kw, newest first. */
    private static ShopServer.Reply orders(ShopState s, Request r, int sellerId, int distributorId) {
        DistributionState d = s.distribution;
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (d) {
            for (int i = d.orders.size() - 1; i >= 0; i--) {
                DistributionState.Order order = d.orders.get(i);
                if (order.sellerId == sellerId && (distributorId == 0 || order.distributorId == distributorId)
                        && (r.get("is_pay").isEmpty() || r.get("is_pay").equals(String.valueOf(order.isPay)))
                        && matches(r.get("kw"), order.goodsName, order.orderNo, order.acceptName)) {
                    rows.add(orderRow(d, order));
                }
            }
        }
        return page(rows, r);
    }

    private static Map<String, Object> orderRow(DistributionState d, DistributionState.Order order) {
        DistributionState.Distributor distributor = d.distributor(String.valueOf(order.distributorId));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(order.id));
        row.put("distributer_id", String.valueOf(distributor.id));
        row.put("img", order.img);
        row.put("goods_name", order.goodsName);
        row.put("name", order.goodsName);
        row.put("goods_color", order.goodsColor);
        row.put("sell_price", order.sellPrice);
        row.put("nums", String.valueOf(order.nums));
        row.put("commission", order.commission);
        row.put("accept_name", order.acceptName);
        row.put("create_time", order.createTime);
        row.put("order_time", order.createTime);
        row.put("order_no", order.orderNo);
        row.put("distrib_sn", order.distribSn);
        row.put("level", String.valueOf(order.level));
        row.put("fname", distributor.name);
        row.put("wechat_name", distributor.wechatName);
        row.put("mobile", distributor.mobile);
        row.put("is_pay", order.isPay);
        return row;
    }

    /** One page of a list: an empty page is code 0 with the reason in msg. */
    private static ShopServer.Reply page(List<Map<String, Object>> rows, Request r) {
        List<Map<String, Object>> page = slice(rows, r);
        String msg = !page.isEmpty() ? "" : r.getInt("page", 1) > 1 ? "没有更多数据了" : "暂无数据";
        return ok(page, msg);
    }

    private static List<Map<String, Object>> slice(List<Map<String, Object>> rows, Request r) {
        int from = (Math.max(1, r.getInt("page", 1)) - 1) * PAGE_SIZE;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(),
                from + PAGE_SIZE)));
    }

    private static boolean matches(String keyword, String... fields) {
        if (keyword.trim().isEmpty()) {
            return true;
        }
        for (String field : fields) {
            if (field != null && field.contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean validPair(String one, String two) {
        try {
            double first = Double.parseDouble(one);
            double second = Double.parseDouble(two);
            return first > 0 && second > 0 && first + second <= 100;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
