package standin;

/** The stand-in's category state. */
public class CategoryState {
    void reset(ShopState state) {
    }
}
