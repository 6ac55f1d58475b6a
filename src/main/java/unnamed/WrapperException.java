/*
 * Unchecked exception that carries another throwable as its cause, adding nothing else.
 */
package unnamed;

public final class WrapperException extends RuntimeException {
    public WrapperException(Throwable cause) {
        super(cause);
    }
}
