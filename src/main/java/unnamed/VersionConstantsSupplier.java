package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.zze;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionConstantsSupplier implements JsonSupplier {
    public final JSONObject constants;

    public VersionConstantsSupplier(Context context) {
        // The environment JSON is built once here and shared by every consumer created later.
        this.constants = ClientEnvInfo.buildJson(context);
    }

    @Override
    public final ResultFuture createConstants() {
        // When the flag is on, no environment data is added and callers get the empty source.
        if (((Boolean) zzba.zzc().a(Flags.versionConstantsDisabled)).booleanValue()) {
            return FutureHelper.completed(EmptyConstantsSource.INSTANCE);
        }
        final JSONObject clientInfoJson = this.constants;
        return FutureHelper.completed(new JsonConsumer() {
            @Override
            public final void consume(Object obj) {
                try {
                    ((JSONObject) obj).put("gms_sdk_env", clientInfoJson);
                } catch (JSONException e) {
                    // When the put fails, the message is logged and the target object is left
                    // without gms_sdk_env.
                    zze.zza("Failed putting version constants.");
                }
            }
        });
    }

    @Override
    public final int getVersion() {
        return 46;
    }
}
