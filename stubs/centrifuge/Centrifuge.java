package centrifuge;

/** Stand-in for the centrifuge-mobile library (not served): the factory of clients (see Client). */
public class Centrifuge {
    private Centrifuge() {
    }

    public static Client new_(String url, Config config) {
        return new Client(url);
    }

    public static Config defaultConfig() {
        return new Config();
    }
}
