package config;

/**
 * Build-time switches of this app.
 */
public class AppConfig {

    /** This build sells membership, so the pay entries are shown. */
    public static final boolean PAY_ENABLED = true;

    public static boolean isPayEnabled() {
        return PAY_ENABLED;
    }
}
