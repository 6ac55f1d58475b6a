package unnamed;

/**
 * Wraps a callback so the guard is released on either outcome.
 */
public final  class GuardedCallback implements ResultCallback {
    public final CallbackGuard guard;
    public final ResultCallback delegate;

    @Override
    public final void onFailure(Throwable th) {
        // The guard is released before the delegate runs, so it is freed even if the delegate
        // throws.
        CallbackGuard.release(this.guard);
        this.delegate.onFailure(th);
    }

    @Override
    public final void onSuccess(Object obj) {
        // A success value must be an AdLoadResult, or the cast throws.
        AdLoadResult result = (AdLoadResult) obj;
        CallbackGuard.release(this.guard);
        this.delegate.onSuccess(result);
    }

    public GuardedCallback(CallbackGuard guardian, ResultCallback callback) {
        this.guard = guardian;
        this.delegate = callback;
    }
}
