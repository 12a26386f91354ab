package debug;

/** The app's debug switches. */
public final class DebugConfig {
    public static final Settings settings = new Settings();

    private DebugConfig() {
    }

    public static final class Settings {
        /** Shows debug toasts, e.g. for dropped analytics events; off in a release. */
        public volatile boolean enabled;
    }
}
