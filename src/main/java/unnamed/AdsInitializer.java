package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public final class AdsInitializer {
    /**
     * Shared background pool; the constructor taking a context runs setup on it instead of the
     * calling thread.
     */
    public final ExecutorService executor = ThreadPools.backgroundExecutor;
    public AdsClient client;
    public boolean initialized;

    /**
     * This constructor starts no setup, leaving client unset and initialized false.
     */
    public AdsInitializer() {
    }

    public AdsInitializer(Context context) {
        this.executor.execute(new InitTask(this, context));
    }

    public static ExecutorService getExecutor(AdsInitializer adsInitializer) {
        return adsInitializer.executor;
    }
}
