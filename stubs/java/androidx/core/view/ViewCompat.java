package androidx.core.view;

import android.view.View;

/**
 * Stand-in for androidx.core's ViewCompat (an AAR on a registry these machines don't reach): only
 * the member the library calls, handing on to the platform.
 */
public class ViewCompat {
    public static void setZ(View view, float z) {
        view.setZ(z);
    }

    private ViewCompat() { }
}
