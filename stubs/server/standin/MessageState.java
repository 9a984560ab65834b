package standin;

import java.util.ArrayList;
import java.util.List;

/** The stand-in's messages: what each seller is sent (User.newsList). */
public class MessageState {
    public static class News {
        public int id;
        public int sellerId;
        public String title;
        public String content;
        public String time;
        public int goodsId;
        /** 1 notice, 2 action, 3 goods */
        public int type;
    }

    public final List<News> news = new ArrayList<>();

    void reset(ShopState state) {
        news.clear();
        addNews(state, state.sellers.get(0).id, "店铺公告", "欢迎使用小店", 1, 0);
    }

    public News addNews(ShopState state, int sellerId, String title, String content, int type, int goodsId) {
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
}
