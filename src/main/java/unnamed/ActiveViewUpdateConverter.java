package unnamed;

import com.google.android.gms.ads.internal.zzt;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each completed input into an update message for a JS engine. The returned result completes
 * when the reply arrives under the request id.
 */
public final class ActiveViewUpdateConverter implements AsyncTransform {
    public final ListenableResult input;
    public final UpdateCallbacks callbacks;
    public final String eventName;
    public final WebViewHolder webViewHolder;

    @Override
    public final ListenableResult apply(Object obj) {
        return sendUpdate(obj);
    }

    public final ListenableResult sendUpdate(final Object obj) {
        AsyncTransform som = new AsyncTransform() {
            @Override
            public final ListenableResult apply(Object obj1) throws JSONException {
                JsEngine engine = (JsEngine) obj1;
                final SettableResult result = new SettableResult();
                zzt.zzp();
                // A random id ties the reply to this request. It is registered before sending so
                // that a quick reply finds its listener.
                final String requestId = UUID.randomUUID().toString();
                ActiveViewRegistry.pendingUpdates.register(requestId, new UpdateResultListener(ActiveViewUpdateConverter.this, result));

                final JSONObject payload = new JSONObject();
                payload.put("id", requestId);
                // The incoming value must be a JSONObject, or the cast throws ClassCastException.
                payload.put("args", (JSONObject) obj);
                engine.sendMessage(ActiveViewUpdateConverter.this.eventName, payload);
                return result;
            }
        };

        // Runs on the background executor once the input result completes.
        return FutureUtil.transformAsync(this.input, som, AdExecutors.background);
    }

    public ActiveViewUpdateConverter(ListenableResult input, String name, WebViewHolder webViewHolder, UpdateCallbacks callbacks) {
        this.input = input;
        // The event name is always this fixed value.
        this.eventName = "google.afma.activeView.handleUpdate";
        this.webViewHolder = webViewHolder;
        this.callbacks = callbacks;
    }
}
