package standin;

import static standin.ShopServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's message endpoints. */
final class MessageApi {
    private MessageApi() {
    }

    static void register(ShopServer server) {
        server.service("User.newsList", (r, s) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (MessageState.News item : s.messages.news) {
                if (String.valueOf(item.sellerId).equals(r.get("seller_id")) && item.time.compareTo(r.get("create_time")) >= 0) {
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
            return ok(list, "");
        });
    }
}
