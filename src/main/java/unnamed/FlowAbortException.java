package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Thrown to stop a flow that needs no more elements. The token identifies which owner aborted it.
 */
public final class FlowAbortException extends CancellationException {

    public final transient FlowOwner token;

    public FlowAbortException(FlowOwner token) {
        super("Flow was aborted, no more elements needed");
        this.token = token;
    }

    @Override
    public Throwable fillInStackTrace() {
        // The stack is left empty. This signals a stop, not an error, so capturing frames is
        // skipped.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
