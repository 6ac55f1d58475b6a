/*
 * Unchecked exception for a buffer smaller than the required size.
 */
package unnamed;

public final class BufferTooSmallException extends IllegalStateException {
    public BufferTooSmallException(int size, int required) {
        super("Buffer too small (" + size + " < " + required + ")");
    }
}
