package unnamed;

public final class ProtoWrapper extends GeneratedBuilder
    implements ResultProvider {

  public ProtoWrapper(RequestConfig config) {
    // The config argument is never used; the builder always starts from the default WrappedProto
    // instance.
    super(WrappedProto.defaultInstance());
  }

}
