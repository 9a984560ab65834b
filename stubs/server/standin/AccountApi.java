package standin;

import static standin.ShopServer.fail;
import static standin.ShopServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's account, start and home endpoints. */
final class AccountApi {
    private AccountApi() {
    }

    static void register(ShopServer server) {
        server.service("User.login", (r, s) -> {
            ShopState.Seller seller = s.sellerByMobile(r.get("username"));
            if (seller == null || !seller.passwordMd5.equalsIgnoreCase(r.get("password"))) {
                return fail(1, "用户名或密码错误");
            }
            return seller.underReview ? fail(3, "用户正在审核中") : ok(loginInfo(seller), "登录成功");
        });
        server.service("User.memberTj", (r, s) -> {
            if (s.seller(r.get("id")) == null) {
                return fail(1, "商家不存在");
            }
            String today = ShopState.today();
            int visitors = 0;
            for (String[] visit : s.shop.visits) {
                if (visit[0].equals(r.get("id")) && visit[1].equals(today)) {
                    visitors++;
                }
            }
            int count = 0;
            double sales = 0;
            for (ShopInfoState.Order order : s.shop.orders) {
                if (String.valueOf(order.sellerId).equals(r.get("id")) && order.day.equals(today)) {
                    count++;
                    sales += order.amount;
                }
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("new_quest", String.valueOf(visitors));
            info.put("new_order", String.valueOf(count));
            info.put("sale_value", String.format("%.2f", sales));
            return ok(info, "");
        });
        server.service("User.bannerList", (r, s) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (ShopState.Banner banner : s.banners) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("title", banner.title);
                row.put("url", banner.image);
                row.put("detailLink", banner.link);
                list.add(row);
            }
            return ok(list, "");
        });
        server.service("User.getVersion", (r, s) -> {
            if (r.getInt("version_code_android", 0) >= s.versionCode) {
                return fail(1, "当前已是最新版本");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("url", "http://www.mall.example/upload/app/xiaodian-" + s.versionName + ".apk");
            info.put("msg", s.versionMsg);
            info.put("version_name", s.versionName);
            info.put("isForced", s.versionForced);
            return ok(info, "");
        });
        server.action("seller/store_state", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            return seller == null ? fail(1, "商家不存在") : ok(seller.storeState, "");
        });
    }

    static Map<String, Object> loginInfo(ShopState.Seller seller) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", seller.id);
        info.put("seller_name", seller.mobile);
        info.put("shop_name", seller.shopName);
        info.put("mobile", seller.mobile);
        info.put("true_name", seller.trueName);
        info.put("phone", seller.mobile);
        info.put("allbalance", seller.allbalance);
        info.put("balance", seller.balance);
        info.put("email", seller.email);
        info.put("address", seller.address);
        info.put("welcome_title", seller.welcomeTitle);
        info.put("welcome_remark", seller.welcomeRemark);
        info.put("welcome_photo", seller.welcomePhoto);
        info.put("password", seller.passwordMd5);
        info.put("logo", seller.logo);
        info.put("create_time", seller.createTime);
        info.put("nickname", seller.nickname);
        info.put("sex", seller.sex);
        info.put("idcard", seller.idcard);
        info.put("tag", "seller");
        info.put("alias", "seller_" + seller.id);
        return info;
    }
}
