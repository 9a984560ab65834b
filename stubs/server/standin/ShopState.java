package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The stand-in backend's state, in memory: what it holds at start, and what requests change. */
public class ShopState {
    /** The seller the stand-in knows at start: phone 13800000000, password 123456. */
    public static final String SELLER_PHONE = "13800000000";
    public static final String SELLER_PASSWORD = "123456";

    public static class Seller {
        public int id;
        public String mobile;
        public String passwordMd5;
        public String shopName = "";
        public String nickname = "";
        public String trueName = "";
        public String email = "";
        public String address = "";
        public String welcomeTitle = "";
        public String welcomeRemark = "";
        public String welcomePhoto = "";
        public String logo = "";
        public String sex = "0";
        public String idcard = "";
        public String createTime;
        public String allbalance = "0.00";
        public String balance = "0.00";
        /** 0 not certified, 2 under review, 1 approved, 4 rejected; login answers code 3 while reviewing is on. */
        public int storeState;
        public boolean underReview;
    }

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

    /** An order of a buyer (or a visit, with amount 0 and no order): what the home figures count. */
    public static class Order {
        public int id;
        public int sellerId;
        public String day;
        public double amount;
    }

    public static class Banner {
        public String title;
        public String image;
        public String link;
    }

    public final List<Seller> sellers = new ArrayList<>();
    public final List<News> news = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    /** Visits to a shop: seller id and day. */
    public final List<String[]> visits = new ArrayList<>();
    public final List<Banner> banners = new ArrayList<>();
    /** Files served back at their relative path (uploads, banner images). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The app version the server offers: code, name, apk path, what's new, forced (1) or not. */
    public int versionCode = 1;
    public String versionName = "1.0";
    public String versionMsg = "";
    public int versionForced;
    public final Random random = new Random();
    private int nextId;

    public ShopState() {
        reset();
    }

    public synchronized void reset() {
        sellers.clear();
        news.clear();
        orders.clear();
        visits.clear();
        banners.clear();
        files.clear();
        nextId = 1000;
        versionCode = 1;
        versionName = "1.0";
        versionMsg = "";
        versionForced = 0;
        Seller seller = addSeller(SELLER_PHONE, SELLER_PASSWORD);
        seller.shopName = "小店一号";
        seller.nickname = "店主";
        String today = today();
        for (int i = 0; i < 3; i++) {
            visits.add(new String[]{String.valueOf(seller.id), today});
        }
        addOrder(seller.id, today, 25.5);
        addOrder(seller.id, today, 14.5);
        addOrder(seller.id, "2020-01-01", 99);
        for (int i = 1; i <= 2; i++) {
            Banner banner = new Banner();
            banner.title = "banner" + i;
            banner.image = "upload/banner/banner" + i + ".png";
            banner.link = "http://www.store.example/index.php?controller=site&action=banner&id=" + i;
            files.put(banner.image, Png.solid(64, 32, i == 1 ? 0xff3f7fbf : 0xffbf7f3f));
            banners.add(banner);
        }
        addNews(seller.id, "店铺公告", "欢迎使用小店", 1, 0);
    }

    public synchronized int nextId() {
        return ++nextId;
    }

    public Seller addSeller(String mobile, String password) {
        Seller seller = new Seller();
        seller.id = nextId();
        seller.mobile = mobile;
        seller.passwordMd5 = md5(password);
        seller.createTime = now();
        sellers.add(seller);
        return seller;
    }

    public Order addOrder(int sellerId, String day, double amount) {
        Order order = new Order();
        order.id = nextId();
        order.sellerId = sellerId;
        order.day = day;
        order.amount = amount;
        orders.add(order);
        return order;
    }

    public News addNews(int sellerId, String title, String content, int type, int goodsId) {
        News item = new News();
        item.id = nextId();
        item.sellerId = sellerId;
        item.title = title;
        item.content = content;
        item.time = now();
        item.type = type;
        item.goodsId = goodsId;
        news.add(item);
        return item;
    }

    public Seller seller(String id) {
        for (Seller seller : sellers) {
            if (String.valueOf(seller.id).equals(id)) {
                return seller;
            }
        }
        return null;
    }

    public Seller sellerByMobile(String mobile) {
        for (Seller seller : sellers) {
            if (seller.mobile.equals(mobile)) {
                return seller;
            }
        }
        return null;
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
