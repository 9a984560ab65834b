// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import static standin.ShopServer.escape;
import static standin.ShopServer.fail;
import static standin.ShopServer.ok;
import static standin.ShopServer.page;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in's shop, marketing, order and web page endpoints. The promotion QR codes are plain images the
 * server makes per seller (no QR encoder here); their links are given beside them.
 */
final class ShopInfoApi {
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

    private ShopInfoApi() {
    }

    static void register(ShopServer server) {
        registerShop(server);
        registerPlaces(server);
        registerPromotion(server);
        registerOrders(server);
        server.action("coupon/getSellerVisit", ShopInfoApi::visits);
    }

    private static void registerShop(ShopServer server) {
        server.action("seller/shop_information", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            ShopInfoState.Shop shop = s.shop.shop(seller.id);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("shop_name", seller.shopName);
            info.put("logo", seller.logo);
            // The screen shows group_id as the industry: the industry's name is sent in it.
            info.put("group_id", AccountApi.industryName(seller.groupId));
            info.put("summary", shop.summary);
            info.put("province", area(s.shop.area(shop.provinceId, "0")));
            info.put("city", area(s.shop.area(shop.cityId, shop.provinceId)));
            info.put("address", seller.address);
            info.put("welcome_photo", seller.welcomePhoto);
            info.put("welcome_title", seller.welcomeTitle);
            return ok(info, "");
        });
        server.action("seller/shop_option", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            ShopInfoState.Shop shop = s.shop.shop(seller.id);
            if (!r.get("province").isEmpty() || !r.get("city").isEmpty()) {
                ShopInfoState.Area province = s.shop.area(r.get("province"), "0");
                ShopInfoState.Area city = province == null ? null : s.shop.area(r.get("city"), province.id);
                if (city == null) {
                    return fail(1, "所在城市有误");
                }
                shop.provinceId = province.id;
                shop.cityId = city.id;
            }
            if (!r.get("group_id").isEmpty()) {
                String groupId = industryId(r.get("group_id"));
                if (groupId == null) {
                    return fail(1, "所属行业有误");
                }
                seller.groupId = groupId;
            }
            if (!r.get("logo").isEmpty()) {
                seller.logo = r.get("logo");
            }
            if (!r.get("welcome_photo").isEmpty()) {
                seller.welcomePhoto = r.get("welcome_photo");
            }
            return ok("", "保存成功");
        });
        server.action("seller/shop_name", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            if (r.get("name").trim().isEmpty()) {
                return fail(1, "店铺名称不能为空");
            }
            seller.shopName = r.get("name").trim();
            return ok("", "修改成功");
        });
        server.action("seller/shop_welcome_title", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            seller.welcomeTitle = r.get("welcome_title");
            return ok("", "修改成功");
        });
        server.action("seller/shop_address", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            seller.address = r.get("address");
            return ok("", "修改成功");
        });
        server.action("seller/shop_summary", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            s.shop.shop(seller.id).summary = r.get("summary");
            return ok("", "修改成功");
        });
    }

    private static void registerPlaces(ShopServer server) {
        server.action("seller/province", (r, s) -> ok(areas(s, "0"), ""));
        server.action("seller/city", (r, s) -> ok(areas(s, r.get("area_id")), ""));
        server.action("seller/getCityInfo", (r, s) -> {
            String[] latlng = r.get("latlng").split(",");
            double lat;
            double lng;
            try {
                lat = Double.parseDouble(latlng[0].trim());
                lng = Double.parseDouble(latlng[1].trim());
            } catch (RuntimeException e) {
                return fail(1, "定位信息有误");
            }
            ShopInfoState.Area nearest = null;
            for (ShopInfoState.Area area : s.shop.areas) {
                if (!area.parentId.equals("0") && (nearest == null
                        || distance(area, lat, lng) < distance(nearest, lat, lng))) {
                    nearest = area;
                }
            }
            Map<String, Object> component = new LinkedHashMap<>();
            component.put("province", s.shop.area(nearest.parentId, "0").name);
            component.put("city", nearest.name);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("addressComponent", component);
            return ok(info, "");
        });
    }

    private static void registerPromotion(ShopServer server) {
        server.action("generalize/shopGeneralize", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("img", qrCode(s, "shop_" + seller.id, 0xff202020));
            return ok(info, "");
        });
        server.action("generalize/registerGeneralize", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("img", qrCode(s, "invite_" + seller.id, 0xff204020));
            info.put("url", "http://www.store.example/index.php?controller=regist&action=invite&seller_id=" + seller.id);
            return ok(info, "");
        });
        server.page("regist/invite", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return null;
            }
            return page("邀请注册", "<p>" + escape(seller.shopName) + " 邀请您开店。</p><p>注册时填写邀请人手机号："
                    + seller.mobile + "</p>");
        });
        server.page("site/banner", (r, s) -> {
            int index = r.getInt("id", 0) - 1;
            if (index < 0 || index >= s.banners.size()) {
                return null;
            }
            ShopState.Banner banner = s.banners.get(index);
            return page(escape(banner.title), "<img src=\"/" + banner.image + "\">");
        });
        server.page("reporting/myRecommend", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return null;
            }
            StringBuilder rows = new StringBuilder();
            for (ShopState.Seller invited : s.sellers) {
                if (invited.inviter.equals(seller.mobile)) {
                    rows.append("<li>").append(escape(invited.shopName)).append(" ").append(invited.mobile)
                            .append(" ").append(invited.createTime).append("</li>");
                }
            }
            return page("我的推荐", rows.length() == 0 ? "<p>暂无推荐</p>" : "<ul>" + rows + "</ul>");
        });
    }

    private static void registerOrders(ShopServer server) {
        server.action("order/getSellerOrderList", (r, s) -> {
            int status = r.getInt("status", 0);
            List<ShopInfoState.Order> list = new ArrayList<>();
            for (ShopInfoState.Order order : s.shop.orders) {
                if (String.valueOf(order.sellerId).equals(r.get("seller_id"))
                        && (status == 0 || (status == 6 ? order.refund != ShopInfoState.NO_REFUND : order.status == status))) {
                    list.add(order);
                }
            }
            return ok(orderPage(list, r.getInt("page", 1)), "");
        });
        server.action("refund/refund_list", (r, s) -> {
            int refund = r.getInt("status", 0) == 0 ? ShopInfoState.REFUNDING : ShopInfoState.REFUNDED;
            List<ShopInfoState.Order> list = new ArrayList<>();
            for (ShopInfoState.Order order : s.shop.orders) {
                if (String.valueOf(order.sellerId).equals(r.get("seller_id")) && order.refund == refund) {
                    list.add(order);
                }
            }
            return ok(orderPage(list, r.getInt("page", 1)), "");
        });
        server.action("order/setSellerNote", (r, s) -> {
            ShopInfoState.Order order = s.shop.order(r.get("order_id"));
            if (order == null) {
                return fail(1, "订单不存在");
            }
            order.sellerNote = r.get("seller_note");
            return ok("", "备注成功");
        });
    }

    /** Visits from date1 to date2 (the last 30 days when not given): per day, newest first, with total and daily average. */
    private static ShopServer.Reply visits(Request r, ShopState s) {
        ShopState.Seller seller = s.seller(r.get("seller_id"));
        if (seller == null) {
            return fail(1, "商家不存在");
        }
        LocalDate to;
        LocalDate from;
        try {
            to = r.get("date2").isEmpty() ? LocalDate.now() : LocalDate.parse(r.get("date2"), DAY);
            from = r.get("date1").isEmpty() ? LocalDate.now().minusDays(30) : LocalDate.parse(r.get("date1"), DAY);
        } catch (DateTimeParseException e) {
            return fail(1, "日期有误");
        }
        if (from.isAfter(to)) {
            return fail(1, "开始日期不能晚于结束日期");
        }
        TreeMap<String, List<String>> days = new TreeMap<>((a, b) -> b.compareTo(a));
        int total = 0;
        for (String[] visit : s.shop.visits) {
            LocalDate day = LocalDate.parse(visit[1]);
            if (visit[0].equals(String.valueOf(seller.id)) && !day.isBefore(from) && !day.isAfter(to)) {
                days.computeIfAbsent(visit[1], k -> new ArrayList<>()).add(visit[2] + "  " + visit[3]);
                total++;
            }
        }
        List<List<String>> data = new ArrayList<>();
        for (List<String> rows : days.values()) {
            rows.sort(null);
            data.add(rows);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("data", data);
        info.put("data1", new ArrayList<>(days.keySet()));
        info.put("average", Math.round(total / (double) (to.toEpochDay() - from.toEpochDay() + 1)));
        info.put("TVisit", total);
        return ok(info, "");
    }

    private static List<Map<String, Object>> orderPage(List<ShopInfoState.Order> list, int page) {
        list.sort((a, b) -> a.createTime.equals(b.createTime) ? b.id - a.id : b.createTime.compareTo(a.createTime));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (Math.max(page, 1) - 1) * PAGE_SIZE; i < list.size() && rows.size() < PAGE_SIZE; i++) {
            ShopInfoState.Order order = list.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(order.id));
            row.put("order_no", order.orderNo);
            row.put("create_time", order.createTime);
            row.put("amount", String.format("%.2f", order.amount));
            row.put("status", order.status);
            row.put("seller_note", order.sellerNote);
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, Object> area(ShopInfoState.Area area) {
        if (area == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("area_name", area.name);
        map.put("area_id", area.id);
        return map;
    }

    private static List<Map<String, Object>> areas(ShopState s, String parentId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ShopInfoState.Area area : s.shop.areas) {
            if (area.parentId.equals(parentId)) {
                Map<String, Object> row = area(area);
                row.put("sort", String.valueOf(list.size() + 1));
                list.add(row);
            }
        }
        return list;
    }

    /** The id of the industry given by its id or its name; null when there is none such. */
    private static String industryId(String idOrName) {
        for (int id = 1; !AccountApi.industryName(String.valueOf(id)).isEmpty(); id++) {
            if (idOrName.equals(String.valueOf(id)) || idOrName.equals(AccountApi.industryName(String.valueOf(id)))) {
                return String.valueOf(id);
            }
        }
        return null;
    }

    private static double distance(ShopInfoState.Area area, double lat, double lng) {
        return (area.lat - lat) * (area.lat - lat) + (area.lng - lng) * (area.lng - lng);
    }

    /** The QR image of a seller's link, made once and then served from the files. */
    private static String qrCode(ShopState s, String name, int argb) {
        String path = "upload/qrcode/" + name + ".png";
        synchronized (s.files) {
            if (!s.files.containsKey(path)) {
                s.files.put(path, Png.solid(120, 120, argb));
            }
        }
        return path;
    }
}
