package unnamed;

/**
 * Source of a Result, made or fetched on each call.
 */
public interface ResultProvider {
    Result obtainResult();
}
