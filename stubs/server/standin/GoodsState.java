package standin;

/** The stand-in's goods state. */
public class GoodsState {
    void reset(ShopState state) {
    }
}
