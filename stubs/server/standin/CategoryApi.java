package standin;

/** The stand-in's category and shop-module endpoints. */
final class CategoryApi {
    private CategoryApi() {
    }

    static void register(ShopServer server) {
    }
}
