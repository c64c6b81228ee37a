package on9888.app.on9888;

/**
 * The app's settings, read at each call from system properties so that the calling app,
 * a test or the example can point them elsewhere.
 */
public class Constant {

    public static String getBaseUrl() {
        return System.getProperty("on9888.baseUrl", "http://localhost:8080/");
    }

    public static String getAgentCode() {
        return System.getProperty("on9888.agentCode", "1");
    }

    public static String getServer() {
        return System.getProperty("on9888.server", "1");
    }
}
