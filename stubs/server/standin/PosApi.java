package standin;

/** The stand-in's cashier (POS), purchase and withdrawal endpoints. */
final class PosApi {
    private PosApi() {
    }

    static void register(ShopServer server) {
    }
}
