package unnamed;

public final class RequestMessageBuilder extends GeneratedBuilder implements ResultProvider {
    public RequestMessageBuilder(RequestConfig requestConfig) {
        super(RequestMessage.getDefaultInstance());
    }
}
