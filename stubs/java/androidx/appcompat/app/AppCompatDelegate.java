package androidx.appcompat.app;

/**
 * Stand-in for appcompat's AppCompatDelegate (an AAR on a registry these machines don't reach):
 * only the member the library calls. The platform inflates vector drawables from resources by
 * itself, so there is nothing to switch on.
 */
public abstract class AppCompatDelegate {
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
