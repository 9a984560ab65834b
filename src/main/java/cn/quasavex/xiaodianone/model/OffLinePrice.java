package cn.quasavex.xiaodianone.model;

/**
 * Holds a market price and a store count as unparsed strings plus a focus flag, with plain getters
 * and setters.
 */
public class OffLinePrice {
    private String market_price;

    private String store_num;

    /**
     * Defaults to false until setIsFocus is called.
     */
    private boolean isFocus;

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getStore_num() {
        return store_num;
    }

    public void setStore_num(String store_num) {
        this.store_num = store_num;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }
}
