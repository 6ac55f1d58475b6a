package unnamed;

/**
 * Static forwarders to coroutine builders. The WithDefaults forms take an int mask and an unused
 * object, which pick the arguments to replace with defaults.
 */
public abstract class CoroutineDelegates {
    public static ks startJobWithDefaults(sp coroutineScope, jp coroutineContext, wp coroutineStart, r40 continuation, int i, Object obj) {
        return CoroutineBuilders.startJobWithDefaults(coroutineScope, coroutineContext, coroutineStart, continuation, i, obj);
    }

    /**
     * Starts a job in the scope, returning a job handle without a result.
     */
    public static final ks startJob(sp coroutineScope, jp coroutineContext, wp start, r40 continuation) {
        return CoroutineBuilders.startJob(coroutineScope, coroutineContext, start, continuation);
    }

    public static de0 asyncDeferredWithDefaults(sp coroutineScope, jp coroutineContext, wp coroutineStart, r40 continuation, int i, Object obj) {
        return CoroutineBuilders.asyncDeferredWithDefaults(coroutineScope, coroutineContext, coroutineStart, continuation, i, obj);
    }

    /**
     * Like startJob, but the returned handle carries the block's result.
     */
    public static final de0 asyncDeferred(sp coroutineScope, jp coroutineContext, wp start, r40 continuation) {
        return CoroutineBuilders.asyncDeferred(coroutineScope, coroutineContext, start, continuation);
    }

    public static Object runBlockingTaskWithDefaults(jp coroutineContext, r40 continuation, int i, Object obj) {
        return CoroutineUtils.runBlockingTaskWithDefaults(coroutineContext, continuation, i, obj);
    }

    /**
     * Blocks the calling thread until the task finishes and returns its result.
     */
    public static final Object runBlockingTask(jp coroutineContext, r40 continuation) {
        return CoroutineUtils.runBlockingTask(coroutineContext, continuation);
    }

    /**
     * Runs the block in the given context and returns its result.
     */
    public static final Object withContextTask(jp coroutineContext, r40 continuation, ScopeHolder block) {
        return CoroutineBuilders.withContextTask(coroutineContext, continuation, block);
    }
}
