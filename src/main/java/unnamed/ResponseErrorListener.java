package unnamed;

import java.util.Map;

public final class ResponseErrorListener implements ResponseCallback {
    public final RequestHandler handler;
    public final String requestKey;

    public ResponseErrorListener(RequestHandler requestHandler, String str) {
        this.handler = requestHandler;
        this.requestKey = str;
    }

    @Override
    public final void onResponse(String url, int statusCode, Throwable error, byte[] body, Map headers) {
        this.handler.onRequestResult(true, statusCode, error, body, this.requestKey);
    }
}
