package env;

/**
 * Server environment of payments and accounts; SANDBOX is the test server.
 */
public final class EnvConfig {
    public enum Environment {
        RELEASE,
        SANDBOX
    }

    private static volatile Environment environment = Environment.RELEASE;

    private EnvConfig() {
    }

    public static void setEnvironment(Environment value) {
        environment = value;
    }

    public static Environment getEnvironment() {
        return environment;
    }
}
