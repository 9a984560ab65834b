// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stand-in's cashier state: the offline sales and the purchases each seller recorded (with their goods lines),
 * the withdrawals from the seller's balance, and the withdrawal forms handed out and already submitted.
 */
public class PosState {
    /** One goods line of a sale or a purchase. */
    public static class Line {
        public int goodsId;
        public String goodsName;
        public int num;
        public BigDecimal price;
    }

    /** An offline sale or a purchase: the day it counts for, the money taken or paid, its lines. */
    public static class Record {
        public int id;
        public int sellerId;
        public String createTime;
        public LocalDate day;
        public int nums;
        public BigDecimal sumMoney;
        public String remark = "";
        /** Purchases only. */
        public String supplier = "";
        public final List<Line> lines = new ArrayList<>();
    }

    public static class Withdrawal {
        public int id;
        public int sellerId;
        public BigDecimal amount;
        public String time;
        public String status = "待审核";
    }

    public final List<Record> sales = new ArrayList<>();
    public final List<Record> purchases = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    /** Withdrawal forms handed out, and those already submitted (a form is taken once). */
    public final Set<String> forms = new HashSet<>();
    public final Set<String> usedForms = new HashSet<>();

    void reset(ShopState state) {
        sales.clear();
        purchases.clear();
        withdrawals.clear();
        forms.clear();
        usedForms.clear();
        int seller = state.sellers.get(0).id;
        /* History: two sales (2 and 10 days ago) and a purchase (3 days ago), none today. */
        List<GoodsState.Goods> goods = state.goods.ofSeller(seller, false);
        if (goods.size() < 2) {
            return;
        }
        GoodsState.Goods first = goods.get(0);
        GoodsState.Goods second = goods.get(1);
        add(sales, state, seller, LocalDate.now().minusDays(2), "", line(first, 2, "12.00"));
        add(sales, state, seller, LocalDate.now().minusDays(10), "", line(second, 4, "8.50"));
        add(purchases, state, seller, LocalDate.now().minusDays(3), "本地供货商", line(first, 20, "10.00"));
    }

    private static Line line(GoodsState.Goods goods, int num, String price) {
        Line line = new Line();
        line.goodsId = goods.id;
        line.goodsName = goods.name;
        line.num = num;
        line.price = new BigDecimal(price);
        return line;
    }

    private static void add(List<Record> list, ShopState state, int seller, LocalDate day, String supplier, Line line) {
        Record record = new Record();
        record.id = state.nextId();
        record.sellerId = seller;
        record.day = day;
        record.createTime = day + " 10:00:00";
        record.supplier = supplier;
        record.lines.add(line);
        record.nums = line.num;
        record.sumMoney = line.price.multiply(new BigDecimal(line.num));
        list.add(record);
    }

    /** The seller's records whose day lies in the last `days` days, today included. */
    public synchronized List<Record> within(List<Record> list, int sellerId, int days) {
        LocalDate today = LocalDate.now();
        LocalDate first = today.minusDays(days - 1);
        List<Record> result = new ArrayList<>();
        for (Record record : list) {
            if (record.sellerId == sellerId && !record.day.isBefore(first) && !record.day.isAfter(today)) {
                result.add(record);
            }
        }
        return result;
    }

    public synchronized List<Record> of(List<Record> list, int sellerId) {
        List<Record> result = new ArrayList<>();
        for (Record record : list) {
            if (record.sellerId == sellerId) {
                result.add(record);
            }
        }
        return result;
    }

    public synchronized List<Withdrawal> withdrawalsOf(int sellerId) {
        List<Withdrawal> result = new ArrayList<>();
        for (Withdrawal withdrawal : withdrawals) {
            if (withdrawal.sellerId == sellerId) {
                result.add(withdrawal);
            }
        }
        return result;
    }
}
