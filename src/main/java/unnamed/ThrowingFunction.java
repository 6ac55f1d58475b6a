/*
 * Single-method Object-to-Object function whose call may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ThrowingFunction {
    Object apply(Object input) throws IOException;
}
