package org.caldador.register.start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric host support: RxJava 1.1.9 reads android.os.Build$VERSION through the system class
 * loader, where android-all is not instrumented, so its first scheduler fails under Robolectric
 * (fixed in RxJava 1.2.4; the code needs 1.1.x). This answers the API level from the sandbox.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
