package unnamed;

import java.util.concurrent.Callable;

public final class WrappedCallable implements Callable {
    public ValueSource source;

    public WrappedCallable(ValueSource source) {
        this.source = source;
    }


    @Override
    public final Object call() {
        // The value is read when call runs, not when this object is built, so later changes to
        // source are seen.
        return new ValueResult(this.source.value);
    }
}
