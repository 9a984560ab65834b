package cn.quasavex.xiaodianone.model;

/**
 * The price shown for one goods row of the goods picker: market_price when selling offline,
 * cost_price when purchasing.
 */
public class RealPrice {

    private String market_price;
    private String cost_price;

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }
}
