package standin;

/** The stand-in's goods endpoints. */
final class GoodsApi {
    private GoodsApi() {
    }

    static void register(ShopServer server) {
    }
}
