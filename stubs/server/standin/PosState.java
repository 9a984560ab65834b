package standin;

/** The stand-in's pos state. */
public class PosState {
    void reset(ShopState state) {
    }
}
