// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import static standin.ShopServer.escape;
import static standin.ShopServer.fail;
import static standin.ShopServer.ok;
import static standin.ShopServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's cashier (POS), purchase and withdrawal endpoints, and their report and payout account pages. */
final class PosApi {
    private PosApi() {
    }

    static void register(ShopServer server) {
        server.service("Info.getSalesAccount", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            int days = Math.max(1, r.getInt("date", 1));
            List<PosState.Record> sales = s.pos.within(s.pos.sales, seller.id, days);
            List<PosState.Record> purchases = s.pos.within(s.pos.purchases, seller.id, days);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("sa_summoney", money(sum(sales)));
            info.put("sa_sumnum", String.valueOf(sales.size()));
            info.put("pa_summoney", money(sum(purchases)));
            info.put("pa_sumnum", String.valueOf(purchases.size()));
            info.put("stock", money(stockValue(s, seller.id)));
            return ok(Collections.singletonList(info), "");
        });
        server.service("SearchGoods.addGoods", (r, s) -> {
            String keyword = r.get("keyword").trim();
            List<Map<String, Object>> list = new ArrayList<>();
            for (GoodsState.Goods goods : s.goods.ofSeller(r.getInt("seller_id", -1), false)) {
                if (goods.name.contains(keyword) || goods.code.contains(keyword)) {
                    list.add(row(goods));
                }
            }
            return ok(list, "");
        });
        server.service("SearchGoods.scanGoods", (r, s) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (GoodsState.Goods goods : s.goods.ofSeller(r.getInt("seller_id", -1), false)) {
                if (goods.code.equals(r.get("code").trim())) {
                    list.add(row(goods));
                }
            }
            return ok(list, "");
        });
        server.service("User.salesAccount", (r, s) -> record(r, s, true));
        server.service("user.purchaseAccount", (r, s) -> record(r, s, false));

        server.page("sheet/report_sale", (r, s) -> {
            ShopState.Seller seller = s.pageSeller(r);
            if (seller == null) {
                return refused();
            }
            return page("销售报表", records(s.pos.of(s.pos.sales, seller.id), false));
        });
        server.page("sheet/report_purchase", (r, s) -> {
            ShopState.Seller seller = s.pageSeller(r);
            if (seller == null) {
                return refused();
            }
            return page("采购报表", records(s.pos.of(s.pos.purchases, seller.id), true));
        });
        server.page("sheet/report_stock", (r, s) -> {
            ShopState.Seller seller = s.pageSeller(r);
            if (seller == null) {
                return refused();
            }
            StringBuilder html = new StringBuilder("<p>库存总价值：" + money(stockValue(s, seller.id)) + "</p>")
                    .append("<table><tr><th>商品</th><th>条码</th><th>库存</th><th>进价</th><th>库存价值</th></tr>");
            for (GoodsState.Goods goods : s.goods.ofSeller(seller.id, false)) {
                html.append("<tr><td>").append(escape(goods.name)).append("</td><td>").append(escape(goods.code))
                        .append("</td><td>").append(goods.storeNums).append(escape(goods.unit)).append("</td><td>")
                        .append(money(price(goods.costPrice))).append("</td><td>")
                        .append(money(price(goods.costPrice).multiply(new BigDecimal(goods.storeNums))))
                        .append("</td></tr>");
            }
            return page("库存盘点", html.append("</table>").toString());
        });
        server.page("reporting/asset", (r, s) -> {
            ShopState.Seller seller = s.pageSeller(r);
            if (seller == null) {
                return refused();
            }
            List<Object[]> flows = new ArrayList<>();
            for (PosState.Record sale : s.pos.of(s.pos.sales, seller.id)) {
                flows.add(new Object[]{sale.day, sale.createTime, "线下销售", "+" + money(sale.sumMoney)});
            }
            for (PosState.Record purchase : s.pos.of(s.pos.purchases, seller.id)) {
                flows.add(new Object[]{purchase.day, purchase.createTime, "进货", "-" + money(purchase.sumMoney)});
            }
            for (PosState.Withdrawal withdrawal : s.pos.withdrawalsOf(seller.id)) {
                flows.add(new Object[]{LocalDate.parse(withdrawal.time.substring(0, 10)), withdrawal.time, "提现",
                        "-" + money(withdrawal.amount)});
            }
            flows.sort(Comparator.comparing((Object[] flow) -> (LocalDate) flow[0]).reversed());
            StringBuilder html = new StringBuilder("<p>账户余额：" + escape(seller.allbalance) + "　可提现：" + escape(seller.balance)
                    + "</p><table><tr><th>时间</th><th>类型</th><th>金额</th></tr>");
            for (Object[] flow : flows) {
                html.append("<tr><td>").append(escape((String) flow[1])).append("</td><td>").append(flow[2])
                        .append("</td><td>").append(flow[3]).append("</td></tr>");
            }
            return page("资金流水", html.append("</table>").toString());
        });
        server.page("withdraw/withdrawals_list", (r, s) -> {
            ShopState.Seller seller = s.pageSeller(r);
            if (seller == null) {
                return refused();
            }
            List<PosState.Withdrawal> list = s.pos.withdrawalsOf(seller.id);
            if (list.isEmpty()) {
                return page("提现记录", "<p>暂无提现记录</p>");
            }
            StringBuilder html = new StringBuilder("<table><tr><th>申请时间</th><th>金额</th><th>状态</th></tr>");
            for (int i = list.size() - 1; i >= 0; i--) {
                PosState.Withdrawal withdrawal = list.get(i);
                html.append("<tr><td>").append(withdrawal.time).append("</td><td>").append(money(withdrawal.amount))
                        .append("</td><td>").append(withdrawal.status).append("</td></tr>");
            }
            return page("提现记录", html.append("</table>").toString());
        });
        server.page("withdraw/withdrawals", (r, s) -> {
            ShopState.Seller seller = s.pageSeller(r);
            if (seller == null) {
                return refused();
            }
            String form = Long.toHexString(s.random.nextLong());
            synchronized (s.pos) {
                s.pos.forms.add(form);
            }
            return page("提现", "<p>可提现余额：" + escape(seller.balance) + "</p>"
                    + "<form method=\"post\" action=\"index.php?controller=withdraw&amp;action=do_withdrawals\">"
                    + "<input type=\"hidden\" name=\"seller_id\" value=\"" + seller.id + "\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + escape(r.get("token")) + "\">"
                    + "<input type=\"hidden\" name=\"form_id\" value=\"" + form + "\">"
                    + "<input type=\"text\" name=\"amount\" placeholder=\"提现金额\">"
                    + "<button type=\"submit\">申请提现</button></form>");
        });
        server.page("sysconfig/receivables", (r, s) -> {
            ShopState.Seller seller = s.pageSeller(r);
            if (seller == null) {
                return refused();
            }
            String saved = "";
            if ("POST".equals(r.method)) {
                if (r.get("account").trim().isEmpty()) {
                    return page("收款账户", "<script>alert(\"请输入收款账户\");history.back();</script>");
                }
                seller.payoutAccount = r.get("account").trim();
                saved = "<script>alert(\"保存成功\");</script>";
            }
            String account = seller.payoutAccount.isEmpty() ? "未设置" : escape(seller.payoutAccount);
            return page("收款账户", saved + "<p>收款账户：" + account + "</p>"
                    + "<form method=\"post\" action=\"index.php?controller=sysconfig&amp;action=receivables\">"
                    + "<input type=\"hidden\" name=\"seller_id\" value=\"" + seller.id + "\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + escape(r.get("token")) + "\">"
                    + "<input type=\"text\" name=\"account\" placeholder=\"收款账户\">"
                    + "<button type=\"submit\">保存</button></form>");
        });
        server.page("withdraw/do_withdrawals", (r, s) -> {
            ShopState.Seller seller = s.pageSeller(r);
            if (seller == null) {
                return refused();
            }
            int id = s.nextId();
            synchronized (s.pos) {
                String form = r.get("form_id");
                if (s.pos.usedForms.contains(form)) {
                    return page("提现", "<script>alert(\"请不要重复提交\");</script>");
                }
                if (!s.pos.forms.contains(form)) {
                    return alert("页面已失效，请重新打开");
                }
                BigDecimal amount = money(r.get("amount"));
                BigDecimal balance = price(seller.balance);
                if (amount == null || amount.signum() <= 0) {
                    return alert("请输入正确的提现金额");
                }
                if (amount.compareTo(balance) > 0) {
                    return alert("提现金额不能大于可提现余额");
                }
                s.pos.forms.remove(form);
                s.pos.usedForms.add(form);
                PosState.Withdrawal withdrawal = new PosState.Withdrawal();
                withdrawal.id = id;
                withdrawal.sellerId = seller.id;
                withdrawal.amount = amount;
                withdrawal.time = ShopState.now();
                s.pos.withdrawals.add(withdrawal);
                seller.balance = money(balance.subtract(amount));
                seller.allbalance = money(price(seller.allbalance).subtract(amount));
            }
            return page("提现", "<script>alert(\"修改成功\");</script><p>提现申请已提交，等待审核</p>");
        });
    }

    /** An offline sale (User.salesAccount, lowers the stock) or a purchase (user.purchaseAccount, raises it). */
    private static ShopServer.Reply record(Request r, ShopState s, boolean sale) {
        JsonObject sell;
        try {
            sell = JsonParser.parseString(r.get("sell")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(1, "参数错误");
        }
        ShopState.Seller seller = s.seller(text(sell, "seller_id"));
        if (seller == null) {
            return fail(1, "商家不存在");
        }
        LocalDate day = day(text(sell, "create_time"));
        BigDecimal sumMoney = money(text(sell, "sum_money"));
        if (day == null || sumMoney == null) {
            return fail(1, day == null ? "日期格式错误" : "金额格式错误");
        }
        JsonElement array = sell.get("goods_arr");
        if (array == null || !array.isJsonArray() || array.getAsJsonArray().size() == 0) {
            return fail(1, "请选择商品");
        }
        PosState.Record record = new PosState.Record();
        record.sellerId = seller.id;
        record.createTime = text(sell, "create_time");
        record.day = day;
        record.remark = text(sell, "remark");
        record.supplier = text(sell, "supplier");
        record.sumMoney = sumMoney;
        record.id = s.nextId();
        synchronized (s.goods) {
            Map<GoodsState.Goods, Integer> counts = new LinkedHashMap<>();
            for (JsonElement element : (JsonArray) array) {
                JsonObject item = element.getAsJsonObject();
                GoodsState.Goods goods = s.goods.byId(text(item, "goods_id"));
                if (goods == null || goods.sellerId != seller.id || goods.cloud || goods.isDeleted()) {
                    return fail(1, "商品不存在");
                }
                PosState.Line line = new PosState.Line();
                line.goodsId = goods.id;
                line.goodsName = goods.name;
                line.price = money(text(item, "price"));
                try {
                    line.num = Integer.parseInt(text(item, "num").trim());
                } catch (NumberFormatException e) {
                    line.num = 0;
                }
                if (line.num < 1) {
                    return fail(1, goods.name + "的数量必须大于0");
                }
                if (line.price == null) {
                    return fail(1, goods.name + "的价格错误");
                }
                int count = counts.getOrDefault(goods, 0) + line.num;
                if (sale && count > goods.storeNums) {
                    return fail(1, goods.name + "库存不足");
                }
                counts.put(goods, count);
                record.lines.add(line);
                record.nums += line.num;
            }
            for (Map.Entry<GoodsState.Goods, Integer> entry : counts.entrySet()) {
                entry.getKey().storeNums += sale ? -entry.getValue() : entry.getValue();
                if (sale) {
                    entry.getKey().sales += entry.getValue();
                }
            }
            synchronized (s.pos) {
                (sale ? s.pos.sales : s.pos.purchases).add(record);
            }
        }
        return ok(record.id, sale ? "收款成功" : "保存成功");
    }

    private static Map<String, Object> row(GoodsState.Goods goods) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(goods.id));
        row.put("name", goods.name);
        row.put("market_price", goods.marketPrice);
        row.put("cost_price", goods.costPrice);
        row.put("store_nums", String.valueOf(goods.storeNums));
        row.put("unit", goods.unit);
        row.put("code", goods.code);
        row.put("img", goods.img);
        return row;
    }

    private static String records(List<PosState.Record> list, boolean purchases) {
        list.sort(Comparator.comparing((PosState.Record record) -> record.day).thenComparing(record -> record.id)
                .reversed());
        StringBuilder html = new StringBuilder("<p>共" + list.size() + "笔，合计：" + money(sum(list)) + "</p><table><tr><th>日期</th>"
                + (purchases ? "<th>供应商</th>" : "") + "<th>商品</th><th>数量</th><th>金额</th><th>备注</th></tr>");
        for (PosState.Record record : list) {
            StringBuilder goods = new StringBuilder();
            for (PosState.Line line : record.lines) {
                goods.append(goods.length() == 0 ? "" : "，").append(escape(line.goodsName)).append("×").append(line.num);
            }
            html.append("<tr><td>").append(escape(record.createTime)).append("</td>")
                    .append(purchases ? "<td>" + escape(record.supplier) + "</td>" : "")
                    .append("<td>").append(goods).append("</td><td>").append(record.nums).append("</td><td>")
                    .append(money(record.sumMoney)).append("</td><td>").append(escape(record.remark)).append("</td></tr>");
        }
        return html.append("</table>").toString();
    }

    static ShopServer.Reply refused() {
        return page("登录已失效", "<p>身份验证失败，请重新登录</p>");
    }

    private static ShopServer.Reply alert(String message) {
        return page("提现", "<script>alert(\"" + message + "\");history.back();</script>");
    }

    private static BigDecimal sum(List<PosState.Record> records) {
        BigDecimal sum = BigDecimal.ZERO;
        for (PosState.Record record : records) {
            sum = sum.add(record.sumMoney);
        }
        return sum;
    }

    private static BigDecimal stockValue(ShopState s, int sellerId) {
        BigDecimal value = BigDecimal.ZERO;
        for (GoodsState.Goods goods : s.goods.ofSeller(sellerId, false)) {
            value = value.add(price(goods.costPrice).multiply(new BigDecimal(goods.storeNums)));
        }
        return value;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A day from "yyyy-MM-dd HH:mm:ss", also unpadded ("2024-3-5 ..."), as the purchase date picker writes it. */
    private static LocalDate day(String time) {
        try {
            String[] parts = time.trim().split(" ")[0].split("[-/]");
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A sum of money that is a number and not below 0, else null. */
    private static BigDecimal money(String text) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            return value.signum() < 0 ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal price(String text) {
        BigDecimal value = money(text);
        return value == null ? BigDecimal.ZERO : value;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

}
