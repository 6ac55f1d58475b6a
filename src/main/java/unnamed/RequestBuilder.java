package unnamed;

public final class RequestBuilder extends GeneratedBuilder
    implements ResultProvider {

  public final RequestBuilder setLimit(int limit) {
    // The shared instance must be copied before the limit is written, or the change would reach
    // other holders of that instance.
    copyOnWrite();
    LimitedRequest.applyLimit((LimitedRequest) instance, limit);
    return this;
  }

  public RequestBuilder(LimitedRequestInit request) {
    // The request argument is never used; the builder always starts from the default instance.
    super(LimitedRequest.defaultInstance());
  }

}
