/*
 * A plain holder with no logic. Four ids are public fields set directly, and the rest go through
 * getters and setters. Every value is kept as the string received, with no parsing or checks.
 */
package cn.quasavex.xiaodianone.model;

/**
 * One goods row of the distribution lists, filled by hand from the distribute_goods replies:
 * title = name, stock = store_nums, commission = rebate_price, sellPrice = sell_price, image = img.
 */
public class DistributionListItem {

    /**
     * Read and written directly, without accessors.
     */
    public String id;
    public String seller_id;
    public String goods_id;
    public String is_cloud;
    private String title;
    private String stock;
    /**
     * color and category have no source in the reply mapping; they hold whatever a caller sets,
     * and null otherwise.
     */
    private String color;
    /**
     * Kept as text, so any sum must parse it first.
     */
    private String commission;
    private String sellPrice;
    private String image;
    private String category;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
