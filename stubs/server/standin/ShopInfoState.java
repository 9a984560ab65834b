package standin;

import java.util.ArrayList;
import java.util.List;

/** The stand-in's shop state: orders of buyers and visits to the shop, which the home figures count. */
public class ShopInfoState {
    public static class Order {
        public int id;
        public int sellerId;
        public String day;
        public double amount;
    }

    public final List<Order> orders = new ArrayList<>();
    /** Visits to a shop: seller id and day. */
    public final List<String[]> visits = new ArrayList<>();

    void reset(ShopState state) {
        orders.clear();
        visits.clear();
        ShopState.Seller seller = state.sellers.get(0);
        String today = ShopState.today();
        for (int i = 0; i < 3; i++) {
            visits.add(new String[]{String.valueOf(seller.id), today});
        }
        addOrder(state, seller.id, today, 25.5);
        addOrder(state, seller.id, today, 14.5);
        addOrder(state, seller.id, "2020-01-01", 99);
    }

    public Order addOrder(ShopState state, int sellerId, String day, double amount) {
        Order order = new Order();
        order.id = state.nextId();
        order.sellerId = sellerId;
        order.day = day;
        order.amount = amount;
        orders.add(order);
        return order;
    }
}
