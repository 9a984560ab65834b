// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import static standin.ShopServer.ok;
import static standin.ShopServer.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's message endpoints: the news list, and the pages an action or a goods message opens. */
final class MessageApi {
    private MessageApi() {
    }

    static void register(ShopServer server) {
        server.service("User.newsList", (r, s) -> {
            if (s.messages.reply == MessageState.Reply.SERVER_ERROR) {
                throw new IllegalStateException("news list unavailable");
            }
            if (s.messages.reply == MessageState.Reply.NOT_JSON) {
                return page("服务器维护中", "");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (s.messages) {
                for (MessageState.News item : s.messages.news) {
                    if (String.valueOf(item.sellerId).equals(r.get("seller_id"))
                            && item.time.compareTo(r.get("create_time")) >= 0) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", item.id);
                        row.put("push_title", item.title);
                        row.put("push_content", item.content);
                        row.put("time", item.time);
                        row.put("goods_id", item.goodsId);
                        row.put("push_type", item.type);
                        list.add(0, row);
                    }
                }
            }
            return ok(list, "");
        });
        server.page("news/show", (r, s) -> {
            MessageState.News item = s.messages.byId(r.get("id"));
            return item == null || item.type != 2 ? null : page(item.title, "<p>" + item.time + "</p>");
        });
        server.page("goods/goods_show", (r, s) -> {
            ShopState.Seller seller = s.pageSeller(r);
            if (seller == null) {
                return null;
            }
            GoodsState.Goods goods = s.goods.byId(r.get("id"));
            if (goods == null || goods.sellerId != seller.id || goods.isDeleted()) {
                return null;
            }
            return page(goods.name, "<p>￥" + goods.sellPrice + "</p><p>库存 " + goods.storeNums + goods.unit + "</p>"
                    + "<p>" + goods.content + "</p>");
        });
    }
}
