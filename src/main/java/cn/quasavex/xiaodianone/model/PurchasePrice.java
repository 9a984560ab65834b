package cn.quasavex.xiaodianone.model;

/**
 * Holds a cost price and a store count as unparsed strings plus a focus flag that defaults to
 * false, with plain getters and setters.
 */
public class PurchasePrice {
    private String cost_price;

    /**
     * Read through isFocus and written through setIsFocus.
     */
    private boolean isFocus;

    private String store_nums;

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public String getStore_nums() {
        return store_nums;
    }

    public void setStore_nums(String store_nums) {
        this.store_nums = store_nums;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }
}
