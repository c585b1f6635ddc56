/*
 * Starts one GameServer on two free ports the first time it is asked for, and points the app's
 * address properties at it before returning the shared instance. The method is synchronized, so
 * concurrent first calls still start only one server.
 */
package gameserver;

/**
 * One stand-in game server per test JVM (stopping it is slow). Its package is kept out of
 * Robolectric's sandbox, so every test sees this same instance. The app reaches it through the
 * settings it reads.
 */
public final class TestServer {
    private static GameServer server;

    public static synchronized GameServer get() {
        if (server == null) {
            int socketPort = GameServer.freePort();
            int httpPort = GameServer.freePort();
            // These must be set before AppUtils is first loaded, because it reads them once into
            // constants.
            System.setProperty("winka.server.address", "http://127.0.0.1");
            System.setProperty("winka.server.port", Integer.toString(socketPort));
            System.setProperty("winka.api.url", "http://127.0.0.1:" + httpPort + "/api/");
            server = GameServer.start(socketPort, httpPort);
        }
        return server;
    }
}
