package standin;

/** The stand-in's distribution endpoints. */
final class DistributionApi {
    private DistributionApi() {
    }

    static void register(ShopServer server) {
    }
}
