// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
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
        /** Where withdrawals are paid to ("" until the seller sets it on its receivables page). */
        public String payoutAccount = "";
        /** Owner certification as the app reads it: 1 certified, 2 not certified, 3 under review, 4 rejected. */
        public int storeState = 2;
        public boolean underReview;
        /** The phone of the seller who invited this one at registration ("" when none). */
        public String inviter = "";
        public String wechatAccount = "";
        /** Owner certification sent: 0 personal, 1 enterprise; the company's name, contact and licence number. */
        public int certType;
        public String companyName = "";
        public String companyContacts = "";
        public String companyIdcard = "";
        /** The certification photos (paths of uploaded files), in the order the form sends them. */
        public final List<String> certPics = new ArrayList<>();
        /** The shop data of the old registration: city, industry id. */
        public String area = "";
        public String groupId = "";
    }

    public static class Banner {
        public String title;
        public String image;
        public String link;
    }

    public final List<Seller> sellers = new ArrayList<>();
    public final List<Banner> banners = new ArrayList<>();
    /** The SMS codes sent, by phone: what the phone's owner reads (a sign-up code counts once). */
    public final Map<String, String> smsCodes = new java.util.concurrent.ConcurrentHashMap<>();
    /** Files served back at their relative path (uploads, banner images). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The app version the server offers: code, name, apk path, what's new, forced (1) or not. */
    public int versionCode = 1;
    public String versionName = "1.0";
    public String versionMsg = "";
    public int versionForced;
    public final Random random = new Random();
    /** Each area's state (reset in this order, after the sellers). */
    public final GoodsState goods = new GoodsState();
    public final CategoryState categories = new CategoryState();
    public final ShopInfoState shop = new ShopInfoState();
    public final DistributionState distribution = new DistributionState();
    public final MessageState messages = new MessageState();
    public final PosState pos = new PosState();
    private int nextId;

    public ShopState() {
        reset();
    }

    public synchronized void reset() {
        sellers.clear();
        banners.clear();
        files.clear();
        smsCodes.clear();
        nextId = 1000;
        versionCode = 1;
        versionName = "1.0";
        versionMsg = "";
        versionForced = 0;
        Seller seller = addSeller(SELLER_PHONE, SELLER_PASSWORD);
        seller.shopName = "小店一号";
        seller.nickname = "店主";
        for (int i = 1; i <= 2; i++) {
            Banner banner = new Banner();
            banner.title = "banner" + i;
            banner.image = "upload/banner/banner" + i + ".png";
            banner.link = "http://www.store.example/index.php?controller=site&action=banner&id=" + i;
            files.put(banner.image, Png.solid(64, 32, i == 1 ? 0xff3f7fbf : 0xffbf7f3f));
            banners.add(banner);
        }
        goods.reset(this);
        categories.reset(this);
        shop.reset(this);
        distribution.reset(this);
        messages.reset(this);
        pos.reset(this);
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

    public Seller seller(String id) {
        for (Seller seller : sellers) {
            if (String.valueOf(seller.id).equals(id)) {
                return seller;
            }
        }
        return null;
    }

    /** The seller a web page is for: seller_id with its token, MD5ToUp(password hash + "_" + id); null when wrong. */
    public Seller pageSeller(Request request) {
        Seller seller = seller(request.get("seller_id"));
        return seller != null && md5(seller.passwordMd5 + "_" + seller.id).toUpperCase().equals(request.get("token"))
                ? seller : null;
    }

    public Seller sellerByMobile(String mobile) {
        for (Seller seller : sellers) {
            if (seller.mobile.equals(mobile)) {
                return seller;
            }
        }
        return null;
    }

    /** The path of the offered version's apk. */
    public String apkPath() {
        return "upload/app/xiaodian-" + versionName + ".apk";
    }

    /** The offered apk: no app behind it, plain bytes made from the version name, some tens of KB. */
    public byte[] apk() {
        return String.join("\n", Collections.nCopies(4096, "xiaodian " + versionName)).getBytes(StandardCharsets.UTF_8);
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
