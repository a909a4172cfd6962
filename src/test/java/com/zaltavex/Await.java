package com.zaltavex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: creates the manifest's content providers as Android does before the
 * app runs, and runs the main looper while the app's background requests reach the stand-in server.
 */
public final class Await {
    /**
     * Holds only static helpers.
     */
    private Await() {
    }

    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo provider : context.getPackageManager().getPackageInfo(
                context.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            org.robolectric.Robolectric.setupContentProvider(
                    (Class<? extends android.content.ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }

    /** The sticky broadcast Android keeps while a network is up; every activity checks for a proxy on it. */
    public static void networkUp() {
        org.robolectric.RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                        .putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_TYPE, android.net.ConnectivityManager.TYPE_WIFI));
    }

    /** Makes the stand-in server answer the next call of an API method with an HTTP 500. */
    public static void failNext(String method) {
        // The body is read to the end so the server has taken the instruction before the next
        // call. An I/O error fails the test.
        try (java.io.InputStream in = new java.net.URL("https://hideout.example/standin/fail?next=" + method).openStream()) {
            in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls for up to 20 s. Each pass advances the main looper clock by 50 ms, so posted and
     * delayed tasks run, then sleeps 20 ms of real time so background requests can finish.
     */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last reply posted. With a condition of () -> true, this call is only a
        // looper flush.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
