package cn.quasavex.xiaodianone.model;

/**
 * One entry of the old home page grid: its label, which screen it opens (type 1-6) and a count.
 */
public class ChannelItem {

    private String name;
    private int type;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
