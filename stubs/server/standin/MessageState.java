// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import java.util.ArrayList;
import java.util.List;

/** The stand-in's messages: what each seller is sent (User.newsList), and the pages they open. */
public class MessageState {
    /** How User.newsList answers: the list, an HTTP 500 (a server error), or a page that is not JSON. */
    public enum Reply { LIST, SERVER_ERROR, NOT_JSON }

    public static class News {
        public int id;
        public int sellerId;
        public String title;
        public String content;
        public String time;
        public int goodsId;
        /** 1 notice, 2 action (content: the link of its page), 3 goods */
        public int type;
    }

    public final List<News> news = new ArrayList<>();
    public Reply reply = Reply.LIST;

    void reset(ShopState state) {
        news.clear();
        reply = Reply.LIST;
        int seller = state.sellers.get(0).id;
        addNews(state, seller, "店铺公告", "欢迎使用小店", 1, 0);
        addAction(state, seller, "店庆活动");
        GoodsState.Goods goods = state.goods.ofSeller(seller, false).get(0);
        addNews(state, seller, "新品上架", goods.name + " 已上架", 3, goods.id);
    }

    public synchronized News addNews(ShopState state, int sellerId, String title, String content, int type, int goodsId) {
        News item = new News();
        item.id = state.nextId();
        item.sellerId = sellerId;
        item.title = title;
        item.content = content;
        item.time = ShopState.now();
        item.type = type;
        item.goodsId = goodsId;
        news.add(item);
        return item;
    }

    /** An action message: its content is the full link of the action's page (news/show). */
    public synchronized News addAction(ShopState state, int sellerId, String title) {
        News item = addNews(state, sellerId, title, "", 2, 0);
        item.content = "http://www.store.example/index.php?controller=news&action=show&id=" + item.id;
        return item;
    }

    public synchronized News byId(String id) {
        for (News item : news) {
            if (String.valueOf(item.id).equals(id)) {
                return item;
            }
        }
        return null;
    }
}
