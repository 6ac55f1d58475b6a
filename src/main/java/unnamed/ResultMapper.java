package unnamed;

/**
 * Maps an input to a result that completes asynchronously.
 */
public interface ResultMapper {
    ListenableResult map(MapperInput input);
}
