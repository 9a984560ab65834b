package standin;

/** The stand-in's shop, marketing, order and web page endpoints. */
final class ShopInfoApi {
    private ShopInfoApi() {
    }

    static void register(ShopServer server) {
    }
}
