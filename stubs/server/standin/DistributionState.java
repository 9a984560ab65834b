// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's distribution state: each seller's distributors, their commission orders (paid or not), the goods the
 * seller offers for distribution and the commission percentages (own goods and cloud goods, first and second level).
 */
public class DistributionState {
    public static class Distributor {
        public int id;
        public int sellerId;
        public String name;
        public String wechatName;
        public String mobile;
        /** Relative path of the head image, served from state.files. */
        public String head;
    }

    /** One commission a distributor earns on an order line of the seller's goods. */
    public static class Order {
        public int id;
        public int sellerId;
        public int distributorId;
        public int goodsId;
        public String goodsName;
        public String img;
        public String sellPrice;
        public String goodsColor = "";
        public int nums;
        public String acceptName;
        public String createTime;
        public String orderNo;
        public String distribSn;
        /** 1 when the distributor sold it, 2 when a distributor it recruited did. */
        public int level;
        public String commission;
        /** 1 commission paid, 0 unpaid. */
        public int isPay;
    }

    /** A goods item the seller offers for distribution. */
    public static class Item {
        public int id;
        public int sellerId;
        public int goodsId;
    }

    /** Commission percentages: own goods (rebate) and cloud goods (rebatec), first and second level. */
    public static class Options {
        public String rebateOne;
        public String rebateTwo;
        public String rebatecOne;
        public String rebatecTwo;
    }

    public final List<Distributor> distributors = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    /** Per seller id. */
    public final Map<Integer, Options> options = new LinkedHashMap<>();

    synchronized void reset(ShopState state) {
        distributors.clear();
        orders.clear();
        items.clear();
        options.clear();
        int seller = state.sellers.get(0).id;
        Options rates = new Options();
        rates.rebateOne = "10";
        rates.rebateTwo = "5";
        rates.rebatecOne = "8";
        rates.rebatecTwo = "4";
        options.put(seller, rates);
        List<GoodsState.Goods> own = state.goods.ofSeller(seller, false);
        addItem(state, seller, own.get(0).id);
        addItem(state, seller, own.get(2).id);
        Distributor zhang = addDistributor(state, seller, "张三", "zhangsan_wx", "13900000001");
        Distributor li = addDistributor(state, seller, "李四", "lisi_wx", "13900000002");
        addDistributor(state, seller, "王五", "wangwu_wx", "13900000003");
        addOrder(state, zhang, own.get(0), 2, "赵六", 1).isPay = 1;
        addOrder(state, zhang, own.get(2), 1, "孙七", 1);
        addOrder(state, li, own.get(1), 2, "周八", 1);
        addOrder(state, zhang, own.get(1), 2, "周八", 2);
    }

    public synchronized Distributor addDistributor(ShopState state, int sellerId, String name, String wechatName,
            String mobile) {
        Distributor distributor = new Distributor();
        distributor.id = state.nextId();
        distributor.sellerId = sellerId;
        distributor.name = name;
        distributor.wechatName = wechatName;
        distributor.mobile = mobile;
        distributor.head = "upload/distributer/" + distributor.id + ".png";
        state.files.put(distributor.head, Png.solid(32, 32, 0xff000000 | (distributor.id * 0x5b3d2f & 0xffffff)));
        distributors.add(distributor);
        return distributor;
    }

    /** An order line of goods sold through the distributor, its commission computed from the seller's percentages. */
    public synchronized Order addOrder(ShopState state, Distributor distributor, GoodsState.Goods goods, int nums,
            String acceptName, int level) {
        Order order = new Order();
        order.id = state.nextId();
        order.sellerId = distributor.sellerId;
        order.distributorId = distributor.id;
        order.goodsId = goods.id;
        order.goodsName = goods.name;
        order.img = goods.img;
        order.sellPrice = goods.sellPrice;
        order.nums = nums;
        order.acceptName = acceptName;
        order.createTime = ShopState.now();
        order.orderNo = ShopState.today().replace("-", "") + order.id;
        order.distribSn = "FX" + order.id;
        order.level = level;
        order.commission = money(Double.parseDouble(goods.sellPrice) * nums * rate(distributor.sellerId, goods.cloud, level)
                / 100);
        orders.add(order);
        return order;
    }

    public synchronized Item addItem(ShopState state, int sellerId, int goodsId) {
        Item item = new Item();
        item.id = state.nextId();
        item.sellerId = sellerId;
        item.goodsId = goodsId;
        items.add(item);
        return item;
    }

    /** The percentage the seller pays on goods of that kind at that level (0 when it has set none). */
    public synchronized double rate(int sellerId, boolean cloud, int level) {
        Options rates = options.get(sellerId);
        if (rates == null) {
            return 0;
        }
        String rate = cloud ? (level == 1 ? rates.rebatecOne : rates.rebatecTwo)
                : (level == 1 ? rates.rebateOne : rates.rebateTwo);
        return Double.parseDouble(rate);
    }

    public synchronized Distributor distributor(String id) {
        for (Distributor distributor : distributors) {
            if (String.valueOf(distributor.id).equals(id)) {
                return distributor;
            }
        }
        return null;
    }

    public synchronized Order order(String id) {
        for (Order order : orders) {
            if (String.valueOf(order.id).equals(id)) {
                return order;
            }
        }
        return null;
    }

    public synchronized Item item(int sellerId, int goodsId) {
        for (Item item : items) {
            if (item.sellerId == sellerId && item.goodsId == goodsId) {
                return item;
            }
        }
        return null;
    }

    /** The commission a distributor has been paid (isPay 1) or is owed (isPay 0). */
    public synchronized String commission(Distributor distributor, int isPay) {
        double sum = 0;
        for (Order order : orders) {
            if (order.distributorId == distributor.id && order.isPay == isPay) {
                sum += Double.parseDouble(order.commission);
            }
        }
        return money(sum);
    }

    static String money(double value) {
        return String.format("%.2f", value);
    }
}
