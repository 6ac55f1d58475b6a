package unnamed;

import org.json.JSONObject;

public final class EmptyJsonFutureFunction implements Converter {
    public final JsonRequestClient client;

    public EmptyJsonFutureFunction(JsonRequestClient jsonRequestClient) {
        this.client = jsonRequestClient;
    }

    @Override
    public final ResultFuture apply(Object o) {
        return this.client.getRequester().send(new JSONObject());
    }
}
