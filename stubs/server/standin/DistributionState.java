package standin;

/** The stand-in's distribution state. */
public class DistributionState {
    void reset(ShopState state) {
    }
}
