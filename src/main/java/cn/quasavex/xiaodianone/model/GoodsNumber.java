package cn.quasavex.xiaodianone.model;

/**
 * The starting quantity of one goods row of the goods picker.
 */
public class GoodsNumber {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
