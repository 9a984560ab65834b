// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's shop state: orders of buyers and visits to the shop (which the home figures count), each
 * shop's profile and city, and the provinces and cities a shop can pick.
 */
public class ShopInfoState {
    /** The online order states, as the order tabs count them from 1 (tab 0 is all orders). */
    public static final int AWAITING_PAYMENT = 1;
    public static final int AWAITING_SHIPMENT = 2;
    public static final int SHIPPED = 3;
    public static final int COMPLETED = 4;
    public static final int CLOSED = 5;
    /** Refund states: none, in progress, finished. */
    public static final int NO_REFUND = 0;
    public static final int REFUNDING = 1;
    public static final int REFUNDED = 2;

    public static class Order {
        public int id;
        public int sellerId;
        public String day;
        public double amount;
        public String orderNo;
        public String createTime;
        public int status = AWAITING_PAYMENT;
        public int refund = NO_REFUND;
        public String sellerNote = "";
    }

    /** What a shop holds beyond the seller's own fields (name, address, welcome text, logo, storefront, industry). */
    public static class Shop {
        public String summary = "";
        public String provinceId = "";
        public String cityId = "";
    }

    /** A province (parentId "0") or a city of one, with the place of its centre. */
    public static class Area {
        public String id;
        public String name;
        public String parentId;
        public double lat;
        public double lng;
    }

    public final List<Order> orders = new ArrayList<>();
    /** Visits to a shop: seller id, day, time (HH:mm) and the visitor's name. */
    public final List<String[]> visits = new ArrayList<>();
    /** Per seller id. */
    public final Map<Integer, Shop> shops = new HashMap<>();
    public final List<Area> areas = new ArrayList<>();

    void reset(ShopState state) {
        orders.clear();
        visits.clear();
        shops.clear();
        areas.clear();
        addArea("440000", "广东省", "0", 23.13, 113.27);
        addArea("440100", "广州市", "440000", 23.13, 113.26);
        addArea("440300", "深圳市", "440000", 22.54, 114.06);
        addArea("330000", "浙江省", "0", 30.27, 120.15);
        addArea("330100", "杭州市", "330000", 30.27, 120.15);
        addArea("330200", "宁波市", "330000", 29.87, 121.55);
        addArea("110000", "北京市", "0", 39.90, 116.40);
        addArea("110100", "北京市", "110000", 39.90, 116.40);
        ShopState.Seller seller = state.sellers.get(0);
        Shop shop = shop(seller.id);
        shop.provinceId = "440000";
        shop.cityId = "440300";
        shop.summary = "主营女装、童装";
        String today = ShopState.today();
        String[] times = {"09:12", "10:30", "15:45"};
        for (int i = 0; i < times.length; i++) {
            visits.add(new String[]{String.valueOf(seller.id), today, times[i], "访客" + (i + 1)});
        }
        addOrder(state, seller.id, today, 25.5).status = AWAITING_SHIPMENT;
        addOrder(state, seller.id, today, 14.5);
        addOrder(state, seller.id, "2020-01-01", 99).status = COMPLETED;
    }

    public Order addOrder(ShopState state, int sellerId, String day, double amount) {
        Order order = new Order();
        order.id = state.nextId();
        order.sellerId = sellerId;
        order.day = day;
        order.amount = amount;
        order.orderNo = day.replace("-", "") + order.id;
        order.createTime = day + ShopState.now().substring(10);
        orders.add(order);
        return order;
    }

    /** The shop of a seller (an empty one for a seller that has none yet). */
    public synchronized Shop shop(int sellerId) {
        Shop shop = shops.get(sellerId);
        if (shop == null) {
            shop = new Shop();
            shops.put(sellerId, shop);
        }
        return shop;
    }

    /** The area with this id, or else with this name (the app sends located names in place of ids). */
    public Area area(String idOrName, String parentId) {
        for (Area area : areas) {
            if (area.id.equals(idOrName) && (parentId == null || area.parentId.equals(parentId))) {
                return area;
            }
        }
        for (Area area : areas) {
            if (area.name.equals(idOrName) && (parentId == null || area.parentId.equals(parentId))) {
                return area;
            }
        }
        return null;
    }

    public Order order(String id) {
        for (Order order : orders) {
            if (String.valueOf(order.id).equals(id)) {
                return order;
            }
        }
        return null;
    }

    private void addArea(String id, String name, String parentId, double lat, double lng) {
        Area area = new Area();
        area.id = id;
        area.name = name;
        area.parentId = parentId;
        area.lat = lat;
        area.lng = lng;
        areas.add(area);
    }
}
